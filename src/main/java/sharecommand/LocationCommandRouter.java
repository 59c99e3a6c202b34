package sharecommand;

/**
 * The share command router under the name the share location helper uses.
 */
public class LocationCommandRouter extends dispatcher.LocationCommandRouter {
}
