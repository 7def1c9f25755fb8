/*
 * Copies two bundled database files, jlpzsystemdb.db and zlys.db, from the app's assets into the
 * directory given by FileUtil.getDBpath, on a background thread. jlpzsystemdb.db is copied when it
 * is missing, or replaced when the version read through SystemDBOperation is below 3. zlys.db is
 * copied only when it is missing. Any exception is printed and otherwise ignored.
 */
package com.ixvivel.mobilejlpz.util;

import android.content.Context;

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.mobilejlpz.db.SystemDBOperation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil_jlpz
{
    /**
     * 将数据从assets文件夹里面的copy到sd卡上
     */

    public static void copySystemdb(final Context mContext)
    {
        // The copy runs on a new thread and this method returns at once, so callers cannot assume
        // the files exist when it returns.
        new Thread()
        {
            @Override
            public void run()
            {
                String dbPath = FileUtil.getDBpath();
                try
                {
                    File dir = new File(dbPath);
                    if (!dir.exists())
                    {
                        // mkdirs also creates any missing parent directories of dbPath.
                        dir.mkdirs();
                    }
                    boolean isCopy = false;
                    File file = new File(dbPath, "jlpzsystemdb.db");
                    if (!file.exists())
                    {
                        file.createNewFile();
                        isCopy = true;
                    } else
                    {
                        // 获取已安装的系统数据库版本
                        int oldVersion = SystemDBOperation.getInstance().getDB().getVersion();
                        // 要安装的系统数据库版本
                        int newVersion = 3;
                        // The installed version is read by opening the existing database through
                        // SystemDBOperation. For example, an installed version of 2 gives 3 > 2,
                        // so the file is deleted and copied again; a version of 3 or higher keeps
                        // the existing file.
                        if (newVersion > oldVersion)
                        {
                            file.delete();
                            isCopy = true;

                        }
                    }
                    if (isCopy)
                    {
                        // try-with-resources closes both streams whether the copy finishes or
                        // throws.
                        try (InputStream is = mContext.getAssets().open("jlpzsystemdb.db");
                             FileOutputStream fos = new FileOutputStream(file))
                        {
                            // 4 KB chunks; only len bytes are written because the last read may
                            // fill the buffer only partly.
                            byte[] buffer = new byte[1024 * 4];
                            int len;
                            while ((len = is.read(buffer)) != -1)
                            {
                                fos.write(buffer, 0, len);
                            }
                        } catch (IOException e)
                        {
                            // A partial copy is removed so that the next run finds the file
                            // missing and copies it again. The rethrow reaches the outer catch,
                            // which skips the zlys.db step.
                            file.delete();
                            throw e;
                        }
                    }


                    File zlys = new File(dbPath, "zlys.db");
                    // There is no version check here, so an existing zlys.db is never replaced.
                    if (!zlys.exists())
                    {
                        zlys.createNewFile();
                        try (InputStream is = mContext.getAssets().open("zlys.db");
                             FileOutputStream fos = new FileOutputStream(zlys))
                        {
                            byte[] buffer = new byte[1024 * 4];
                            int len;
                            while ((len = is.read(buffer)) != -1)
                            {
                                fos.write(buffer, 0, len);
                            }
                        } catch (IOException e)
                        {
                            zlys.delete();
                            throw e;
                        }
                    }


                } catch (Exception e)
                {
                    // Errors end the thread quietly; nothing reports back to the caller.
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
