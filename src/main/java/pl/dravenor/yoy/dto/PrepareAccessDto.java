/*
 * Carries one auth challenge string; the field is package-private, so same-package code can reach
 * it directly.
 */
package pl.dravenor.yoy.dto;

public class PrepareAccessDto {
    String authChallenge;

    public String getAuthChallenge() {
        return authChallenge;
    }

    public void setAuthChallenge(String authChallenge) {
        this.authChallenge = authChallenge;
    }
}
