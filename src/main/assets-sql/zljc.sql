-- zljc.db: copied with the other system databases at start (commonlib FileUtil.copySystemdb);
-- no code of the quality-check module reads from it, so it holds only its version.
PRAGMA user_version = 1;
