/*
 * Pairs a URL string with its Token, both set only in the constructor and read through getters.
 */
package pairs;

import token.Token;

public class TokenPair {
    private String url;
    private Token token;

    public TokenPair(String url, Token token){
        this.url = url;
        this.token = token;
    }

    public String getUrl(){
        return url;
    }

    public Token getToken(){
        return token;
    }
}
