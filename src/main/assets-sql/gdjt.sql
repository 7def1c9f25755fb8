-- gdjt.db: forms of the construction records (ModuleType 7) and site tests (ModuleType 8).
-- RuleID: 19A2CFF2-… process inspection (Constants.FORM_GD), 6A4E33E2-… attachments (Constants.FORM_FJ).
-- T_TableDetail.ControlType: 0 text field, 1 signature slot (DefaultValue = the signer's title).
CREATE TABLE T_Table (TableID TEXT PRIMARY KEY, TableName TEXT, ModuleType INTEGER, RuleID TEXT, Ordered INTEGER);
CREATE TABLE T_TableDetail (TableDetailID TEXT PRIMARY KEY, TableID TEXT, RowName TEXT, ControlType INTEGER, DefaultValue TEXT, Ordered INTEGER);
INSERT INTO T_Table VALUES ('T-SG-01', '钢筋隐蔽工程检查记录', 7, '19A2CFF2-8F9D-47C4-97D9-AAEF806A1C16', 1);
INSERT INTO T_Table VALUES ('T-SG-02', '混凝土浇筑施工记录', 7, '19A2CFF2-8F9D-47C4-97D9-AAEF806A1C16', 2);
INSERT INTO T_Table VALUES ('T-SG-03', '施工日志附件', 7, '6A4E33E2-072F-495E-B99D-675BD0F2725D', 3);
INSERT INTO T_Table VALUES ('T-SY-01', '混凝土坍落度试验记录', 8, '19A2CFF2-8F9D-47C4-97D9-AAEF806A1C16', 1);
INSERT INTO T_Table VALUES ('T-SY-02', '回填土压实度试验记录', 8, '6A4E33E2-072F-495E-B99D-675BD0F2725D', 2);
INSERT INTO T_TableDetail VALUES ('D-SG-01-1', 'T-SG-01', '检查部位', 0, '', 1);
INSERT INTO T_TableDetail VALUES ('D-SG-01-2', 'T-SG-01', '钢筋规格', 0, '', 2);
INSERT INTO T_TableDetail VALUES ('D-SG-01-3', 'T-SG-01', '检查结论', 0, '合格', 3);
INSERT INTO T_TableDetail VALUES ('D-SG-01-4', 'T-SG-01', '施工员签名', 1, '施工员', 4);
INSERT INTO T_TableDetail VALUES ('D-SG-01-5', 'T-SG-01', '质检员签名', 1, '质检员', 5);
INSERT INTO T_TableDetail VALUES ('D-SG-02-1', 'T-SG-02', '浇筑部位', 0, '', 1);
INSERT INTO T_TableDetail VALUES ('D-SG-02-2', 'T-SG-02', '混凝土强度等级', 0, 'C30', 2);
INSERT INTO T_TableDetail VALUES ('D-SG-02-3', 'T-SG-02', '浇筑方量（m³）', 0, '', 3);
INSERT INTO T_TableDetail VALUES ('D-SG-03-1', 'T-SG-03', '附件说明', 0, '', 1);
INSERT INTO T_TableDetail VALUES ('D-SY-01-1', 'T-SY-01', '取样部位', 0, '', 1);
INSERT INTO T_TableDetail VALUES ('D-SY-01-2', 'T-SY-01', '坍落度（mm）', 0, '', 2);
INSERT INTO T_TableDetail VALUES ('D-SY-01-3', 'T-SY-01', '试验员签名', 1, '试验员', 3);
INSERT INTO T_TableDetail VALUES ('D-SY-02-1', 'T-SY-02', '取样位置', 0, '', 1);
INSERT INTO T_TableDetail VALUES ('D-SY-02-2', 'T-SY-02', '压实度（%）', 0, '', 2);
