/*
 * Contract for keyword search over users, returning one page of users or a no-network signal.
 */
package com.sw.edc.api;

import com.sw.edc.model.User;

import java.util.List;

public interface SearchUserApi {

    interface SearchUserCallback {
        void onNoNetwork();

        void onUsers(List<User> users);
    }

    void searchUser(SearchUserCallback callback, String keyword, int page);

}
