-- bzt.db: the standards behind the check items (T_Standard, T_Chapter). brief, caption and content
-- are GBK text stored as blobs, as the code reads them. Plain rows: EncryptState 0.
BEGIN;
CREATE TABLE T_Standard (_id TEXT PRIMARY KEY, serialnumber TEXT, name TEXT, type_dir TEXT, state INTEGER DEFAULT 0, ordered INTEGER DEFAULT 0, EncryptState INTEGER DEFAULT 0);
INSERT INTO T_Standard (_id, serialnumber, name) VALUES ('s50204', 'GB 50204-2015', '混凝土结构工程施工质量验收规范');
CREATE TABLE T_Chapter (_id TEXT PRIMARY KEY, standard_id TEXT, serialnumber TEXT, name TEXT, ordered INTEGER, caption BLOB, content BLOB, brief BLOB, EncryptState INTEGER, isforced INTEGER DEFAULT 0);
INSERT INTO T_Chapter (_id, standard_id, serialnumber, name, ordered, caption, content, brief, EncryptState) VALUES ('c501', 's50204', '5.1', '模板安装', 1, X'c4a3b0e5b0b2d7b0', X'c4a3b0e5bcb0c6e4d6a7bcdcd3a6bedfd3d0d7e3b9bbb5c4b3d0d4d8c4dcc1a6a1a2b8d5b6c8bacdcec8b6a8d0d4a1a3', X'c4a3b0e5bcb0c6e4d6a7bcdcd3a6bedfd3d0d7e3b9bbb5c4b3d0d4d8c4dcc1a6a1a2b8d5b6c8bacdcec8b6a8d0d4a1a3', 0);
INSERT INTO T_Chapter (_id, standard_id, serialnumber, name, ordered, caption, content, brief, EncryptState) VALUES ('c521', 's50204', '5.2', '钢筋加工', 2, X'b8d6bdeebcd3b9a4', X'b8d6bdeebdf8b3a1cab1d3a6b3e9c8a1cad4bcfed7f7c1a6d1a7d0d4c4dcbacdd6d8c1bfc6abb2eebcecd1e9a1a3', X'b8d6bdeebdf8b3a1cab1d3a6b3e9c8a1cad4bcfed7f7c1a6d1a7d0d4c4dcbacdd6d8c1bfc6abb2eebcecd1e9a1a3', 0);
-- cloudzljc: the division > sub-division > item tree of the daily check (T_Dep, T_Sub_Dep, T_Item)
-- and the chapters behind each item (T_Chapter_Item); names are plain text (EncryptState 0).
CREATE TABLE T_Dep (_id TEXT PRIMARY KEY, name TEXT, ordered INTEGER, ItemType TEXT, DepPrj TEXT, ConstructMed TEXT, EncryptState INTEGER DEFAULT 0);
INSERT INTO T_Dep (_id, name, ordered, ItemType, DepPrj, ConstructMed) VALUES ('d02', '主体结构', 1, '1', '', '');
INSERT INTO T_Dep (_id, name, ordered, ItemType, DepPrj, ConstructMed) VALUES ('d01', '地基与基础', 2, '1', '', '');
CREATE TABLE T_Sub_Dep (_id TEXT PRIMARY KEY, dep_id TEXT, name TEXT, ordered INTEGER, EncryptState INTEGER DEFAULT 0);
INSERT INTO T_Sub_Dep (_id, dep_id, name, ordered) VALUES ('sd0201', 'd02', '混凝土结构', 1);
INSERT INTO T_Sub_Dep (_id, dep_id, name, ordered) VALUES ('sd0101', 'd01', '基础', 1);
CREATE TABLE T_Item (_id TEXT PRIMARY KEY, sub_dep_id TEXT, name TEXT, ordered INTEGER, EncryptState INTEGER DEFAULT 0);
INSERT INTO T_Item (_id, sub_dep_id, name, ordered) VALUES ('i020101', 'sd0201', '模板', 1);
INSERT INTO T_Item (_id, sub_dep_id, name, ordered) VALUES ('i020102', 'sd0201', '钢筋', 2);
INSERT INTO T_Item (_id, sub_dep_id, name, ordered) VALUES ('i010101', 'sd0101', '土方开挖', 1);
CREATE TABLE T_Chapter_Item (item_id TEXT, chapter_id TEXT);
INSERT INTO T_Chapter_Item (item_id, chapter_id) VALUES ('i020101', 'c501');
INSERT INTO T_Chapter_Item (item_id, chapter_id) VALUES ('i020102', 'c521');
UPDATE T_Chapter SET isforced = 1 WHERE _id = 'c521';
COMMIT;
