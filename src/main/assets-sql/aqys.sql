-- aqys.db: the safety acceptance items: categories, sub-types and their checked items (AQYS_Item,
-- root rows have PID 'NULL'), and the fields each item asks for (AQYS_Item_Detil: ResultType 1 a typed
-- value, 2 a choice; Options picks the choice pair, 0 是/否, 1 有/无, 2 合格/不合格, 3 符合/不符合).
BEGIN;
CREATE TABLE AQYS_Item (ID TEXT PRIMARY KEY, PID TEXT, ItemName TEXT, Sort INTEGER DEFAULT 0, isdetails INTEGER DEFAULT 0, IsDetele TEXT DEFAULT '0');
CREATE TABLE AQYS_Item_Detil (ID TEXT PRIMARY KEY, ItemID TEXT, Content TEXT, ResultType TEXT, Options TEXT, Sort INTEGER DEFAULT 0);
INSERT INTO AQYS_Item (ID, PID, ItemName, Sort, isdetails) VALUES ('1', 'NULL', '脚手架', 1, 0);
INSERT INTO AQYS_Item (ID, PID, ItemName, Sort, isdetails) VALUES ('11', '1', '落地式钢管脚手架', 1, 0);
INSERT INTO AQYS_Item (ID, PID, ItemName, Sort, isdetails) VALUES ('111', '11', '架体基础', 1, 1);
INSERT INTO AQYS_Item (ID, PID, ItemName, Sort, isdetails) VALUES ('112', '11', '架体与建筑结构拉结', 2, 1);
INSERT INTO AQYS_Item (ID, PID, ItemName, Sort, isdetails) VALUES ('113', '11', '其他要求', 3, 0);
INSERT INTO AQYS_Item (ID, PID, ItemName, Sort, isdetails) VALUES ('2', 'NULL', '临时用电', 2, 0);
INSERT INTO AQYS_Item (ID, PID, ItemName, Sort, isdetails) VALUES ('21', '2', '配电箱与开关箱', 1, 0);
INSERT INTO AQYS_Item (ID, PID, ItemName, Sort, isdetails) VALUES ('211', '21', '漏电保护器', 1, 1);
INSERT INTO AQYS_Item_Detil (ID, ItemID, Content, ResultType, Options, Sort) VALUES ('d11a', '11', '搭设高度（m）', '1', '', 1);
INSERT INTO AQYS_Item_Detil (ID, ItemID, Content, ResultType, Options, Sort) VALUES ('d11b', '11', '专项施工方案是否审批', '2', '0', 2);
INSERT INTO AQYS_Item_Detil (ID, ItemID, Content, ResultType, Options, Sort) VALUES ('d111', '111', '基础是否平整坚实', '2', '2', 1);
INSERT INTO AQYS_Item_Detil (ID, ItemID, Content, ResultType, Options, Sort) VALUES ('d112', '112', '连墙件是否按方案设置', '2', '3', 1);
INSERT INTO AQYS_Item_Detil (ID, ItemID, Content, ResultType, Options, Sort) VALUES ('d21a', '21', '配电箱编号', '1', '', 1);
INSERT INTO AQYS_Item_Detil (ID, ItemID, Content, ResultType, Options, Sort) VALUES ('d211', '211', '漏电保护器是否有效', '2', '2', 1);
COMMIT;
