/*
 * Factory for the repositories; each call builds a new object, and the channel repository gets a
 * Context for its database.
 */
package pl.dravenor.yoy.api;

import android.content.Context;

import pl.dravenor.yoy.f.impl.AuthRepositoryImpl;
import pl.dravenor.yoy.f.impl.ChannelRepositoryImpl;

public class RepositoryProvider {

    public static ChannelRepository createChannelRepository(Context activity) {
        return new ChannelRepositoryImpl(activity);
    }

    public static AuthRepository createAuthRepository() {
        return new AuthRepositoryImpl();
    }
}
