/*
 * Holds the single IMessageService instance and starts a message sync for the signed-in account.
 * syncMessages looks up the account service and sends a MessageSyncRequest carrying the account's
 * uid.
 */
package com.teltatra.novel.message

import com.teltatra.account.IAccountService
import com.teltatra.message.IMessageService
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ServiceImpl
import b9.ServiceManager
import fj.MessageSyncRequest

@ServiceImpl(service = IMessageService::class, createMethod = CreateMethod.GET)
class MessageService private constructor() : IMessageService {

    fun syncMessages() {
        val service = ServiceManager.getService(IAccountService::class.java)
        // A null service and a logged-out account both fail the == true check, so no request is
        // built.
        if (service?.isLoggedIn() == true) {
            MessageSyncRequest(service.getAccountInfo().uid)
                .send({}, {}, {}, true)
        }
    }

    companion object {
        @JvmField
        val instance: MessageService = MessageService()

        @JvmStatic
        fun getInstance(): MessageService {
            return instance
        }
    }

}
