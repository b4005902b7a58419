// Backend stand-in: the endpoints that need a signed-in user (profiles, posts, gifts, lists, match, calls, orders).
package stubserver;

import com.google.gson.JsonObject;

import stubserver.BackendServer.Reply;
import stubserver.BackendServer.Request;
import stubserver.Store.User;

final class Routes {
    private Routes() {}

    static Reply signedIn(Api api, Store store, ChatServer chat, User me, String path, Request r) {
        switch (path) {
            case "/gappserv/asset/getAsset":
                return api.ok(api.wrapUser(me, false));
            default:
                return api.fail(Api.NOT_FOUND, "no such path " + path);
        }
    }
}
