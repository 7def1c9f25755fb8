-- bzt.db: the standards behind the check items (T_Standard, T_Chapter). brief, caption and content
-- are GBK text stored as blobs, as the code reads them. Plain rows: EncryptState 0.
BEGIN;
CREATE TABLE T_Standard (_id TEXT PRIMARY KEY, serialnumber TEXT, name TEXT);
INSERT INTO T_Standard (_id, serialnumber, name) VALUES ('s50204', 'GB 50204-2015', '混凝土结构工程施工质量验收规范');
CREATE TABLE T_Chapter (_id TEXT PRIMARY KEY, standard_id TEXT, serialnumber TEXT, name TEXT, ordered INTEGER, caption BLOB, content BLOB, brief BLOB, EncryptState INTEGER);
INSERT INTO T_Chapter (_id, standard_id, serialnumber, name, ordered, caption, content, brief, EncryptState) VALUES ('c501', 's50204', '5.1', '模板安装', 1, X'c4a3b0e5b0b2d7b0', X'c4a3b0e5bcb0c6e4d6a7bcdcd3a6bedfd3d0d7e3b9bbb5c4b3d0d4d8c4dcc1a6a1a2b8d5b6c8bacdcec8b6a8d0d4a1a3', X'c4a3b0e5bcb0c6e4d6a7bcdcd3a6bedfd3d0d7e3b9bbb5c4b3d0d4d8c4dcc1a6a1a2b8d5b6c8bacdcec8b6a8d0d4a1a3', 0);
INSERT INTO T_Chapter (_id, standard_id, serialnumber, name, ordered, caption, content, brief, EncryptState) VALUES ('c521', 's50204', '5.2', '钢筋加工', 2, X'b8d6bdeebcd3b9a4', X'b8d6bdeebdf8b3a1cab1d3a6b3e9c8a1cad4bcfed7f7c1a6d1a7d0d4c4dcbacdd6d8c1bfc6abb2eebcecd1e9a1a3', X'b8d6bdeebdf8b3a1cab1d3a6b3e9c8a1cad4bcfed7f7c1a6d1a7d0d4c4dcbacdd6d8c1bfc6abb2eebcecd1e9a1a3', 0);
COMMIT;
