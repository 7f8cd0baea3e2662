/*
 * Declares stored-user lookup, both as a blocking call and as a Single wrapping an Optional User.
 */
package com.fenvalia.centroshealth.api.service;

import com.fenvalia.centroshealth.api.model.User;
import com.fernandocejas.arrow.optional.Optional;

import io.reactivex.Single;

public interface UserProvider {

    User getUserFromDb();

    Single<Optional<User>> getUserFromDbAsync();
}
