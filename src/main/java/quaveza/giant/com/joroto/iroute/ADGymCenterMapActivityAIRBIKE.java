package quaveza.giant.com.joroto.iroute;

/**
 * The Google map screen where the air bike's rider plans a route by hand and rides it: the air
 * bike's route screen without its route lists.
 */
public class ADGymCenterMapActivityAIRBIKE extends ADGymCenterMapFActivityAIRBIKE {

    @Override
    boolean favoriteRoutes() {
        return false;
    }
}
