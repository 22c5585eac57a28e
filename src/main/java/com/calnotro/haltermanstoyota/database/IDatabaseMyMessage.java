/*
 * Write access for push messages, implemented by DatabaseManager.
 */
package com.calnotro.haltermanstoyota.database;

import com.calnotro.haltermanstoyota.dao.DBMessage;

public interface IDatabaseMyMessage {
    void insertMessage(DBMessage message);
}
