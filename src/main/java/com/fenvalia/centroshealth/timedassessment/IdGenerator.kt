/*
 * Supplies new task ids by delegating to MongoUtils.getMongoId().
 */
package com.fenvalia.centroshealth.timedassessment

import com.fenvalia.centroshealth.utils.MongoUtils

class IdGenerator : IdProvider {
    override fun provideNewId(): String {
        return MongoUtils.getMongoId()
    }
}
