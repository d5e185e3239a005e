/*
 * Checked exception marking a 4xx failure in the authorization step.
 */
package passauth;

public final class AuthZException extends Exception {
}
