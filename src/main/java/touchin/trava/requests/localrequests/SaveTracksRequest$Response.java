package touchin.trava.requests.localrequests;

/**
 * Carries no data. It only signals that the download call returned.
 */
public class SaveTracksRequest$Response {
}
