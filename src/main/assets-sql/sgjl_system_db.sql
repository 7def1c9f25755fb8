-- sgjl_system_db.db: the construction-record module's system database (module 7). The home checks that it is
-- present before module 7 opens (FileUtil.getNeedDownLoadDBs) and downloads it; no code reads a table of it (the
-- forms are in gdjt.db).
PRAGMA user_version = 1;
