/*
 * Contract for signing in with an external token or a password, and for signing out.
 */
package pl.dravenor.yoy.api;

import pl.dravenor.yoy.model.RequestResult;

public interface AuthRepository {

    RequestResult loginWithFacebook(String fbToken);

    RequestResult login(String userName, String password);

    void logout();
}
