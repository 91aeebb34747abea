package touchin.trava.requests.localrequests;

/**
 * Carries no data. Receiving it means the removal returned without throwing.
 */
public class SavedPlaylistRemoveItemsRequest$Response {
}
