/*
 * Turns request failures and messages into alerts the user sees. showError classifies a
 * SpiceException by its type and cause and shows a long toast, and showMessage opens a titled
 * dialog. Toasts use the application instance as their context.
 */
package touchin.trava.util;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.io.IOException;
import java.sql.SQLException;

import org.json.JSONException;

import touchin.trava.R;
import touchin.trava.application.App;

public class AlertManager {
	
	public static void showError(SpiceException exception) {
		
		// Checks run in order and only the first match is shown: I/O causes or NoNetworkException
		// give the connection error, then database causes a generic message, then JSON causes a
		// parse message, and anything else its raw message.
		if ((exception.getCause() instanceof IOException) || (exception instanceof NoNetworkException))
			AlertManager.showRemoteRequestError();
		else
			if (exception.getCause() instanceof SQLException)
				Toast.makeText(App.getInstance(), R.string.unexpected_error, Toast.LENGTH_LONG).show();
			else
				if (exception.getCause() instanceof JSONException)
					Toast.makeText(App.getInstance(), App.getInstance().getString(R.string.error_parse_json) + ": " + exception.getMessage(), Toast.LENGTH_LONG).show();
				else {
					// Prefers the cause's message and falls back to the exception's own message
					// only when there is no cause.
					String errorMessage = (exception.getCause() == null) ? exception.getMessage() : exception.getCause().getMessage();
					Toast.makeText(App.getInstance(), errorMessage, Toast.LENGTH_LONG).show();
				}
		
	}
	
	/**
	 * Needs a context that can host a dialog, such as an activity; the dialog is built with no
	 * buttons.
	 */
	public static void showMessage(Context context, String title, String message) {
		new AlertDialog.Builder(context)
			.setTitle(title)
			.setMessage(message)
			.show();
	}
	
	public static void showRemoteRequestError() {
		Toast.makeText(App.getInstance(), R.string.internet_connection_error, Toast.LENGTH_LONG).show();
	}
	
}
