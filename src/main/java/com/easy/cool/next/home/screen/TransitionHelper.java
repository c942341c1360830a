/*
 * Defers a transition on a view root until that root's next pre-draw, with at most one pending
 * request per root. beginDelayedTransition records the root in pendingRoots and runs
 * endTransitions on whatever is already running there. It then clears the root's SceneState and
 * registers a TransitionListener. At pre-draw the listener moves the root out of pending and
 * records the transition in a per-thread map of running transitions, from which its end callback
 * later removes it. A detach before then unregisters the listener and drops the root from pending.
 */
package com.easy.cool.next.home.screen;

import android.support.transition.AutoTransition;
import android.support.transition.Transition;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TransitionHelper {
  private static Transition DEFAULT_TRANSITION = new AutoTransition();

  /**
   * A root in this list blocks further requests for it until pre-draw or detach removes it.
   */
  private static ArrayList<ViewGroup> pendingRoots = new ArrayList<>();

  static class TransitionListener implements View.OnAttachStateChangeListener,
      ViewTreeObserver.OnPreDrawListener {
    Transition transition;
    ViewGroup sceneRoot;

    TransitionListener(Transition transition, ViewGroup sceneRoot) {
      this.transition = transition;
      this.sceneRoot = sceneRoot;
    }

    private void removeListeners() {
      sceneRoot.getViewTreeObserver().removeOnPreDrawListener(this);
      sceneRoot.removeOnAttachStateChangeListener(this);
    }

    public void onViewAttachedToWindow(View v) {
    }

    public void onViewDetachedFromWindow(View v) {
      removeListeners();
      pendingRoots.remove(sceneRoot);

      ArrayList<Transition> runningTransitions = getRunningTransitions().get(sceneRoot);
      if (runningTransitions != null && runningTransitions.size() > 0) {
        for (Transition trans : runningTransitions) {
          trans.C(sceneRoot);
        }
      }
      transition.V(true);
    }

    public boolean onPreDraw() {
      removeListeners();

      // Only a root still pending starts its transition; removing it here lets the next
      // beginDelayedTransition for this root proceed.
      if (pendingRoots.remove(sceneRoot)) {
        // Add to running list, handle end to remove it
        final KeyValueMap<ViewGroup, ArrayList<Transition>> map = getRunningTransitions();
        ArrayList<Transition> currentTransitions = map.get(sceneRoot);
        ArrayList<Transition> previousRunningTransitions = null;
        if (currentTransitions == null) {
          currentTransitions = new ArrayList<>();
          map.put(sceneRoot, currentTransitions);
        } else if (currentTransitions.size() > 0) {
          // The snapshot is taken before the new transition is added, so the loop below reaches
          // only older transitions and never the one just added.
          previousRunningTransitions = new ArrayList<>(currentTransitions);
        }
        currentTransitions.add(transition);
        transition.Code(new TransitionEndCallback() {
          @Override
          public void onTransitionEnd(Transition transition) {
            // Looks the list up again through the captured map when the transition ends, so the
            // root's list keeps only transitions that have not ended.
            map.get(sceneRoot).remove(transition);
          }
        });

        transition.Code(sceneRoot, false);
        if (previousRunningTransitions != null) {
          for (Transition previous : previousRunningTransitions) {
            previous.C(sceneRoot);
          }
        }
        transition.Code(sceneRoot);
      }
      return true;
    }
  }

  /**
   * Returns this thread's map of running transitions per root. It creates an empty map when none
   * exists or the weak reference has been cleared, so a later call may receive a fresh, empty map.
   */
  static KeyValueMap<ViewGroup, ArrayList<Transition>> getRunningTransitions() {
    WeakReference<KeyValueMap<ViewGroup, ArrayList<Transition>>> runningTransitions = threadTransitions.get();
    if (runningTransitions == null || runningTransitions.get() == null) {
      KeyValueMap<ViewGroup, ArrayList<Transition>> transitions = new KeyValueMap<>();
      runningTransitions = new WeakReference<>(transitions);
      threadTransitions.set(runningTransitions);
    }
    return runningTransitions.get();
  }

  private static void addListeners(ViewGroup sceneRoot, Transition transition) {
    if (transition != null && sceneRoot != null) {
      TransitionListener listener = new TransitionListener(transition, sceneRoot);
      sceneRoot.addOnAttachStateChangeListener(listener);
      sceneRoot.getViewTreeObserver().addOnPreDrawListener(listener);
    }
  }

  /**
   * Calls B on each transition recorded as running for the root, then Code(sceneRoot, true) on the
   * new one, then exits the root's current scene if there is one.
   */
  private static void endTransitions(ViewGroup sceneRoot, Transition targetTransition) {
    ArrayList<Transition> endingList = getRunningTransitions().get(sceneRoot);

    if (endingList != null && endingList.size() > 0) {
      for (Transition trans : endingList) {
        trans.B(sceneRoot);
      }
    }

    if (targetTransition != null) {
      targetTransition.Code(sceneRoot, true);
    }

    SceneState scene = SceneState.getCurrent(sceneRoot);
    if (scene != null) {
      scene.exit();
    }
  }

  private static ThreadLocal<WeakReference<KeyValueMap<ViewGroup, ArrayList<Transition>>>> threadTransitions =
      new ThreadLocal<>();



  /**
   * Runs a transition on the given root at its next pre-draw, unless one is already pending for it.
   *
   * @param sceneRoot  The root of the View hierarchy to animate; nothing happens if it is not laid out.
   * @param transition The transition to play, or null to use an {@link AutoTransition}.
   */
  public static void beginDelayedTransition(ViewGroup sceneRoot, Transition transition) {
    // Nothing happens if this root already has a pending request or ViewHelper.isLaidOut returns
    // false for it.
    if (!pendingRoots.contains(sceneRoot) && ViewHelper.isLaidOut(sceneRoot)) {
      pendingRoots.add(sceneRoot);
      Transition realTransition = transition == null ? DEFAULT_TRANSITION : transition;
      // From here on the transition used is the one returned by d(), not the argument or the
      // shared default.
      realTransition = realTransition.d();

      endTransitions(sceneRoot, realTransition);
      SceneState.setCurrent(sceneRoot, null);
      addListeners(sceneRoot, realTransition);
    }
  }
}
