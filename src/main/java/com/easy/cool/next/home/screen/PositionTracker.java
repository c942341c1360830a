/*
 * Holds a position on a DependencyNode, storing the int as a float. setPosition re-activates the
 * node when it is in state 0 or the value changes. finish sets state 2.
 */
package com.easy.cool.next.home.screen;

public class PositionTracker extends DependencyNode {
    float position = 0;

    @Override
    public void reset() {
        super.reset();
        position = 0;
    }

    public void setPosition(int position) {
        if ((this.state == 0) || (this.position != position)) {
            this.position = position;
            if (this.state == 1) {
                deactivate();
            }
            activate();
        }
    }

    public void finish() {
        this.state = 2;
    }
}
