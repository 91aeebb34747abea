/*
 * Lets the user post a title, subtitle, description, link and optional image to Facebook or
 * VKontakte, chosen by the intent extras that createIntent builds. onCreate reads the extras and
 * sets up the network's UI helper. The first onResume starts authorization. Publishing then
 * continues in the Facebook session callback call or in onActivityResult for VKontakte. Success
 * finishes the activity, while failures go through onError, which shows a toast and a retry button
 * whose click runs share. shareTried survives recreation so authorization starts only once, and
 * isShareCalled marks that publishing has begun.
 */
package touchin.trava.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.Session.StatusCallback;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;
import com.vk.sdk.VKSdkListener;
import com.vk.sdk.VKUIHelper;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKApiConst;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.api.photo.VKImageParameters;
import com.vk.sdk.api.photo.VKUploadImage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

import touchin.trava.R;
import touchin.trava.application.App;
import touchin.trava.requests.enums.SocialNetworkType;
import touchin.trava.views.Helpers;

public class ShareActivity extends SherlockActivity implements StatusCallback {
	private static final String SOCIAL_NETWORK_TYPE_KEY = "SOCIAL_NETWORK_TYPE_KEY";
	/**
	 * Despite its name, this key stores shareTried in the saved instance state.
	 */
	private static final String IS_AUTHORIZED_KEY = "IS_AUTHORIZED_KEY";
	private static final String TITLE_KEY = "TITLE_KEY";
	private static final String SUBTITLE_KEY = "SUBTITLE_KEY";
	private static final String DESCRIPTION_KEY = "DESCRIPTION_KEY";
	private static final String IMAGE_URL_KEY = "IMAGE_URL_KEY";
	private static final String URL_KEY = "URL_KEY";

	/**
	 * Toast texts built from each network's display name, shown by onError.
	 */
	final static String FACEBOOK_AUTH_ERROR = "Ошибка авторизации в " + SocialNetworkType.Facebook.getName();
	final static String FACEBOOK_SHARE_ERROR = "Ошибка шеринга в " + SocialNetworkType.Facebook.getName();
	final static String VKONTAKTE_AUTH_ERROR = "Ошибка авторизации в " + SocialNetworkType.Vkontakte.getName();
	final static String VKONTAKTE_SHARE_ERROR = "Ошибка шеринга в " + SocialNetworkType.Vkontakte.getName();

	/**
	 * Created only in onCreate for Facebook, so every use of it is guarded by a Facebook check.
	 */
	private UiLifecycleHelper facebookUiHelper;

	private SocialNetworkType socialNetworkType;
	private String title, subtitle, imageUrl;
	String description, url;
	/**
	 * Set on the first onResume and restored in onCreate, so a recreated activity does not start
	 * authorization again.
	 */
	private boolean shareTried = false;

	/**
	 * True once publishing has been started, letting onActivityResult tell a finished share apart
	 * from a finished login.
	 */
	boolean isShareCalled = false;

	/**
	 * Subtitle, description and image URL are optional and left out when null, so onCreate reads
	 * them back as null. The intent is fully built before the network check, so an unsupported
	 * network throws instead of returning it.
	 */
	public static Intent createIntent(SocialNetworkType socialNetworkType, String title, String subtitle, String description, String imageUrl, String url) {
		Intent result = new Intent(App.getInstance(), ShareActivity.class);
		result.putExtra(SOCIAL_NETWORK_TYPE_KEY, socialNetworkType);
		result.putExtra(TITLE_KEY, title);
		if (subtitle != null) result.putExtra(SUBTITLE_KEY, subtitle);
		if (description != null) result.putExtra(DESCRIPTION_KEY, description);
		if (imageUrl != null) result.putExtra(IMAGE_URL_KEY, imageUrl);
		result.putExtra(URL_KEY, url);

		switch (socialNetworkType) {
			case Facebook:
			case Vkontakte:
				break;

			default:
				throw new RuntimeException("Unsupported social network for sharing");
		}
		return result;
	}

	/**
	 * Facebook session status callback registered by facebookShare and the UiLifecycleHelper; it
	 * fires for each state change, so it publishes only when the session is open.
	 */
	@Override
	public void call(Session session, SessionState state, Exception exception) {
		if (state.isOpened() && session.isOpened()) {
			isShareCalled = true;

			// The native share dialog is used when Facebook can present it; its outcome arrives
			// later through onActivityResult, tracked by the UI helper.
			if (FacebookDialog.canPresentShareDialog(this, FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
				FacebookDialog.ShareDialogBuilder shareDialogBuilder = new FacebookDialog.ShareDialogBuilder(this)
						.setName(title)
						.setCaption(subtitle)
						.setDescription(description)
						.setLink(url);
				if (imageUrl != null) shareDialogBuilder.setPicture(imageUrl);
				facebookUiHelper.trackPendingDialogCall(shareDialogBuilder.build().present());
			}
			else {
				Bundle shareParameters = new Bundle();
				shareParameters.putString("name", title);
				shareParameters.putString("caption", subtitle);
				shareParameters.putString("description", description);
				if (imageUrl != null) shareParameters.putString("picture", imageUrl);
				shareParameters.putString("link", url);

				// Fallback feed dialog shown in the web dialog, with the same fields as plain
				// bundle parameters.
				WebDialog.FeedDialogBuilder feedDialogBuilder = new WebDialog.FeedDialogBuilder(this, Session.getActiveSession(), shareParameters);
				feedDialogBuilder.setOnCompleteListener(new WebDialog.OnCompleteListener() {
					@Override
					public void onComplete(Bundle values, FacebookException error) {
						// A user cancel counts as done and just closes the activity; other errors
						// keep it open with the retry button.
						if (error != null && !(error instanceof FacebookOperationCanceledException)) {
							onError(FACEBOOK_SHARE_ERROR);
						}
						else { finish(); }
					}
				});
				feedDialogBuilder.build().show();
			}
		}
		else if (exception != null) {
			// A state that is not open and carries no exception, such as an opening step, is
			// ignored.
			onError(FACEBOOK_AUTH_ERROR);
		}
	}

	/**
	 * Receives both login results and share dialog results. Any cancel ends the activity, closing
	 * the Facebook session first so the next attempt starts fresh.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_CANCELED) {
			if (socialNetworkType == SocialNetworkType.Facebook) {
				Session.getActiveSession().close();
			}
			finish();
		}
		else {
			switch (socialNetworkType) {
				case Facebook:
					facebookUiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
						@Override
						public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
							ShareActivity.this.onError(FACEBOOK_AUTH_ERROR);
						}

						@Override
						public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
							// A completed login result also arrives here, so the activity finishes
							// only after sharing was started.
							if (isShareCalled) finish();
						}
					});
					break;

				case Vkontakte:
					// Lets the VK SDK process its authorization result before isLoggedIn is
					// checked.
					VKUIHelper.onActivityResult(requestCode, resultCode, data);

					if (VKSdk.isLoggedIn()) {
						// The token's userId is a string and is parsed to an int used both as wall
						// owner and in the photo attachment name.
						final int userId = Integer.parseInt(VKSdk.getAccessToken().userId);

						if (imageUrl != null) {
							// The image comes from the ImageLoader caches, or else from the server. The
							// bitmap is recycled in both upload callbacks once the upload ends.
							ImageLoader.getInstance().loadImage(imageUrl, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
									ShareActivity.this.onError(VKONTAKTE_SHARE_ERROR);
								}

								@Override
								public void onLoadingComplete(String imageUri, View view, final Bitmap bitmap) {
									// The bitmap is uploaded as JPEG at quality 0.9 to get a photo
									// id for the wall post.
									VKRequest photoRequest = VKApi.uploadWallPhotoRequest(new VKUploadImage(bitmap, VKImageParameters.jpgImage(0.9f)), userId, 0);
									photoRequest.executeWithListener(new VKRequest.VKRequestListener() {
										@Override
										public void onComplete(VKResponse response) {
											super.onComplete(response);
											bitmap.recycle();

											try {
												JSONObject json = (JSONObject) response.json.getJSONArray("response").get(0);
												// Wall attachments: the uploaded photo and the shared link
												String attaches = String.format("photo%d_%d,%s", userId, json.getInt("id"), url);

												// The wall post carries description as its message,
												// with the photo and link as attachments. With
												// userId 123, photo id 456 and url u, attaches is
												// "photo123_456,u".
												isShareCalled = true;
												VKApi.wall().post(VKParameters.from(VKApiConst.OWNER_ID, userId, VKApiConst.MESSAGE, description, VKApiConst.ATTACHMENTS, attaches)).executeWithListener(new VKRequest.VKRequestListener() {
													@Override
													public void onComplete(VKResponse response) {
														super.onComplete(response);
														finish();
													}

													@Override
													public void onError(VKError error) {
														super.onError(error);
														ShareActivity.this.onError(VKONTAKTE_SHARE_ERROR);
													}
												});
											}
											catch (JSONException exception) {
												ShareActivity.this.onError(VKONTAKTE_SHARE_ERROR);
											}
										}

										@Override
										public void onError(VKError error) {
											super.onError(error);
											bitmap.recycle();
											ShareActivity.this.onError(VKONTAKTE_SHARE_ERROR);
										}
									});
								}
							});
						}
						else {
							isShareCalled = true;
							// Without an image, only the title is posted as the message, and
							// neither the link nor the description is sent.
							VKApi.wall().post(VKParameters.from(VKApiConst.OWNER_ID, userId, VKApiConst.MESSAGE, title)).executeWithListener(new VKRequest.VKRequestListener() {
								@Override
								public void onComplete(VKResponse response) {
									super.onComplete(response);
									finish();
								}

								@Override
								public void onError(VKError error) {
									super.onError(error);
									ShareActivity.this.onError(VKONTAKTE_SHARE_ERROR);
								}
							});
						}
					}
					else {
						onError(VKONTAKTE_AUTH_ERROR);
					}
					break;

				default:
					break;
			}
		}
	}

	/**
	 * The layout holds a loading container and a retry button that onError and share toggle
	 * between.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);

		// Restores shareTried only after recreation; a fresh start leaves it false so onResume
		// starts sharing.
		if (savedInstanceState != null) shareTried = savedInstanceState.getBoolean(IS_AUTHORIZED_KEY);
		socialNetworkType = (SocialNetworkType) getIntent().getSerializableExtra(SOCIAL_NETWORK_TYPE_KEY);
		title = getIntent().getStringExtra(TITLE_KEY);
		subtitle = getIntent().getStringExtra(SUBTITLE_KEY);
		description = getIntent().getStringExtra(DESCRIPTION_KEY);
		imageUrl = getIntent().getStringExtra(IMAGE_URL_KEY);
		url = getIntent().getStringExtra(URL_KEY);

		setTitle(Helpers.typeFacedText("Поделиться через '" + socialNetworkType.getName() + "'"));
		setContentView(R.layout.activity_share);

		findViewById(R.id.tryToShareButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				share();
			}
		});

		// Only the chosen network's helper is set up, and onDestroy, onPause and onResume make the
		// matching calls.
		switch (socialNetworkType) {
			case Facebook:
				facebookUiHelper = new UiLifecycleHelper(this, this);
				facebookUiHelper.onCreate(savedInstanceState);
				break;

			case Vkontakte:
				VKUIHelper.onCreate(this);
				break;

			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		switch (socialNetworkType) {
			case Facebook:
				facebookUiHelper.onDestroy();
				break;

			case Vkontakte:
				VKUIHelper.onDestroy(this);
				break;

			default:
				break;
		}
	}

	/**
	 * The action bar's up arrow simply closes the activity.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				result = true;
				break;

			default:
				result = super.onOptionsItemSelected(item);
				break;
		}

		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (socialNetworkType == SocialNetworkType.Facebook) {
			facebookUiHelper.onPause();
		}
	}

	/**
	 * Forwards the lifecycle to the helper first, then starts authorization once. Later resumes,
	 * such as returning from a login screen, do not repeat it.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		switch (socialNetworkType) {
			case Facebook:
				facebookUiHelper.onResume();

				if (!shareTried) {
					shareTried = true;
					facebookShare();
				}
				break;

			case Vkontakte:
				VKUIHelper.onResume(this);

				if (!shareTried) {
					shareTried = true;
					vkontakteShare();
				}
				break;

			default:
				break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outInstanceState) {
		super.onSaveInstanceState(outInstanceState);
		if (socialNetworkType == SocialNetworkType.Facebook) {
			facebookUiHelper.onSaveInstanceState(outInstanceState);
		}
		// Saved after the Facebook helper's own state, under the key that onCreate reads back.
		outInstanceState.putBoolean(IS_AUTHORIZED_KEY, shareTried);
	}

	/**
	 * Shows the error and swaps the loading view for the retry button, leaving the activity open.
	 */
	final void onError(String error) {
		Toast.makeText(this, error, Toast.LENGTH_LONG).show();
		findViewById(R.id.loadingContainer).setVisibility(View.INVISIBLE);
		findViewById(R.id.tryToShareButton).setVisibility(View.VISIBLE);
	}

	/**
	 * Retry path from the button: shows the loading view and runs the same authorization as the
	 * first onResume.
	 */
	final void share() {
		findViewById(R.id.loadingContainer).setVisibility(View.VISIBLE);
		findViewById(R.id.tryToShareButton).setVisibility(View.GONE);

		switch (socialNetworkType) {
			case Facebook:
				facebookShare();
				break;

			case Vkontakte:
				vkontakteShare();
				break;

			default:
				break;
		}
	}

	/**
	 * A session stuck in OPENING is closed so a new open can begin. A session that is neither open
	 * nor closed asks for publish permissions, and any other session is reopened through
	 * openActiveSession with the login UI allowed. Both paths report back through call.
	 */
	private void facebookShare() {
		Session session = Session.getActiveSession();

		if (session.getState() == SessionState.OPENING) {
			session.close();
		}

		if (!session.isOpened() && !session.isClosed()) {
			session.openForPublish(new Session.OpenRequest(this).setPermissions(Arrays.asList("publish_actions", "publish_stream")).setCallback(this));
		}
		else {
			Session.openActiveSession(this, true, this);
		}
	}

	/**
	 * Any VK authorization failure, such as access denied, a captcha error or an expired token, is
	 * shown as the same auth error.
	 */
	private void vkontakteShare() {
		VKSdk.initialize(new VKSdkListener() {
			@Override
			public void onAccessDenied(VKError authorizationError) {
				onError(VKONTAKTE_AUTH_ERROR);
			}

			@Override
			public void onCaptchaError(VKError error) {
				onError(VKONTAKTE_AUTH_ERROR);
			}

			@Override
			public void onTokenExpired(VKAccessToken expiredToken) {
				onError(VKONTAKTE_AUTH_ERROR);
			}
		}, "VK_APP_ID");

		// Requests photo and wall scopes; the result comes back through onActivityResult, which
		// then posts.
		VKSdk.authorize(new String[]{"photos", "wall"}, true, true);
	}
}
