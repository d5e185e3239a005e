/*
 * Holds a username and password pair; the constructor rejects null for either, and there are no
 * setters, so both getters never return null.
 */
package auth2;

public class Credentials {

    private String username;
    private String password;

    public Credentials(String username, String password) {
        if (username == null || password == null) {
            throw new IllegalArgumentException("username and password cannot be null");
        }
        this.username = username;
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

}
