/*
 * Opens the SQLCipher database and builds its channel and channel cover tables through the shared
 * migration classes. A freshly created database is already at version 2. onUpgrade adds the org
 * and image columns without looking at oldVersion.
 */
package com.bravano.vvportal.database.helper;

import android.content.Context;

import com.bravano.vvportal.database.migration.ChannelCoverMigration;
import com.bravano.vvportal.database.migration.ChannelMigration;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * The encrypted database of channels and their covers. Version 1 had channel without its org and
 * image columns.
 */
public class CipherDatabaseHelper extends SQLiteOpenHelper {

    public static final String NAME = "vvportal_cipher.db";
    public static final int VERSION = 2;

    public CipherDatabaseHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        ChannelMigration.createChannelTablesCipher(db);
        ChannelCoverMigration.createChannelCoverTablesCipher(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only version below 2, so this one step brings an old database up to
        // date.
        ChannelMigration.addOrgAndImageColumnsCipher(db);
    }
}
