/*
 * Checked exception marking a 4xx failure of the authentication call.
 */
package passauth;

public final class AuthNException extends Exception {
}
