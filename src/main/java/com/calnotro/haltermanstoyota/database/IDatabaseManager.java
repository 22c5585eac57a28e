/*
 * Read queries over users and vehicles, implemented by DatabaseManager; getByUserId returns null
 * when no user matches.
 */
package com.calnotro.haltermanstoyota.database;

import com.calnotro.haltermanstoyota.dao.DBUser;
import com.calnotro.haltermanstoyota.dao.DBVehicle;

import java.util.List;

public interface IDatabaseManager {
    List<DBUser> listUsers();

    List<DBVehicle> listVehicle();

    DBUser getByUserId(int userId);

    List<DBUser> getByUserListId(int userId);
}
