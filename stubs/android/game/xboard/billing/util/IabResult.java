// Stand-in for Google's in-app-billing helper (see IabHelper): the result of a billing call.
package game.xboard.billing.util;

public class IabResult {
	final int _response;
	final String _message;

	public IabResult(int response, String message) {
		_response = response;
		// Adds the raw code, where the library adds the code's description.
		_message = message + " (response: " + response + ")";
	}

	public int getResponse() { return _response; }
	public String getMessage() { return _message; }
	public boolean isSuccess() { return _response == IabHelper.BILLING_RESPONSE_RESULT_OK; }
	public boolean isFailure() { return !isSuccess(); }
	public String toString() { return "IabResult: " + _message; }
}
