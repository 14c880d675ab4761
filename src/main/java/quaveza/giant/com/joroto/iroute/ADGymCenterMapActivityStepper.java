package quaveza.giant.com.joroto.iroute;

/**
 * The Google map screen where the stepper's user plans a route by hand and rides it: the
 * stepper's route screen without its route lists.
 */
public class ADGymCenterMapActivityStepper extends ADGymCenterMapFActivity_Stepper {

    @Override
    boolean favoriteRoutes() {
        return false;
    }
}
