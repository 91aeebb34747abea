package touchin.trava.requests.localrequests;

/**
 * Carries no data. Receiving it means the deletion returned without throwing.
 */
public class DeleteSavedTracksRequest$Response {
}
