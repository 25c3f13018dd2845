/*
 * Carries one access token string through a getter and a setter.
 */
package pl.dravenor.yoy.dto;

public class LoginDto {
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
