/*
 * Finds the game's locally stored resources. loadGameResHashMap reads the version map once,
 * getGameResVersion looks up a path in it, and getLocalGameRes opens the stored file. All paths
 * resolve under getGameResDir, the gameres folder of the app's files dir.
 */
package com.galnolix.h5game.utils;

import android.content.Context;

import com.galnolix.lib.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.HashMap;

/**
 * 功能描述：本地游戏资源。The game's resources are kept in one folder of the app's files dir, with
 * the version file version.json ({"res/a.png":"3", ...}) mapping each path to its stored version.
 */
public class GameResourceUtil {
    public static final String GAME_RES_DIR = "gameres";
    public static final String VERSION_FILE = "version.json";

    /**
     * The version map from the version file, or null when there is none.
     */
    public static HashMap<String, String> loadGameResHashMap(Context context) {
        // Only I/O failures, such as a missing version file, give null, so callers must check the
        // result before using the map.
        try (Reader reader = new FileReader(new File(getGameResDir(context), VERSION_FILE))) {
            return GsonUtil.fromJson(reader, new TypeToken<HashMap<String, String>>() {
            }.getType());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The extension of the URL's path, the query left out: "<base>res/a.png?v=3" gives "png".
     */
    public static String getResTypeWithURL(String url) {
        // With no '?', split returns the whole URL. A file name without a dot yields the whole
        // name, because lastIndexOf returns -1 and the +1 makes the start index 0.
        String path = url.split("\\?")[0];
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        return fileName.substring(fileName.lastIndexOf(".") + 1);
    }

    /**
     * Returns null when the path has no entry; the map itself must not be null.
     */
    public static String getGameResVersion(HashMap<String, String> gameResHashMap, String path) {
        return gameResHashMap.get(path);
    }

    /**
     * The caller owns the returned stream and must close it; null means no file is stored at that
     * path.
     */
    public static InputStream getLocalGameRes(Context context, String path) {
        try {
            return new FileInputStream(new File(getGameResDir(context), path));
        } catch (FileNotFoundException e) {
            LogUtil.d("no local game res: " + path);
            return null;
        }
    }

    public static File getGameResDir(Context context) {
        return new File(context.getFilesDir(), GAME_RES_DIR);
    }
}
