package com.easy.cool.next.home.screen;

/**
 * Announces a coming after-call alert to the assistant's ad controller, so that the default
 * controller loads its ad in time. sourceType 1 is an outgoing call.
 */
public class AlertNotifier {

    public static void show(int sourceType, int alertType) {
        AdPolicy.Controller controller = CallAssistant.getInstance().getAdManager().getController();
        if (controller instanceof AdPolicy.DefaultController) {
            ((AdPolicy.DefaultController) controller).onAlert(alertType,
                    AdHelper.canShow(HomeApplication.getAppContext(), false));
        }
    }
}
