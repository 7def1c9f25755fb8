-- wzys.db: the materials acceptance system database (material categories and standards, the
-- phrase list, the department/sub-department/item tree). Plain rows: EncryptState 0.
BEGIN;
CREATE TABLE inspection_category (_id TEXT PRIMARY KEY, name TEXT, pid TEXT);
INSERT INTO inspection_category (_id, name, pid) VALUES ('10', '钢材', '0');
INSERT INTO inspection_category (_id, name, pid) VALUES ('11', '钢筋', '10');
INSERT INTO inspection_category (_id, name, pid) VALUES ('20', '水泥', '0');
CREATE TABLE material_standard (_id TEXT PRIMARY KEY, inspection_category_id TEXT, material_name TEXT, test_items TEXT,
  lot_rule TEXT, sample_number TEXT, test_period TEXT, standard_id TEXT, standard_name TEXT, test_standard_id TEXT,
  test_standard_name TEXT, type INTEGER DEFAULT 0, base_namber TEXT, actual_unit TEXT, qy_unit TEXT, qy_type INTEGER DEFAULT 3);
INSERT INTO material_standard VALUES ('m1', '11', '热轧带肋钢筋', '屈服强度、抗拉强度、伸长率、弯曲性能', '同一牌号、同一炉罐号、同一规格每60t为一批', '5', '3', 's1', '钢筋混凝土用钢 第2部分：热轧带肋钢筋', 'ts1', 'GB/T 1499.2-2018', 4, '60', 't', '', 1);
INSERT INTO material_standard VALUES ('m2', '20', '普通硅酸盐水泥', '胶砂强度、安定性、凝结时间', '同一厂家、同一等级每200t为一批', '1', '28', 's2', '通用硅酸盐水泥', 'ts2', 'GB 175-2007', 0, '200', 't', '', 1);
CREATE TABLE T_CL_JYP_Relation (CLBH TEXT, FXBH TEXT);
INSERT INTO T_CL_JYP_Relation VALUES ('m1', 'i1');
INSERT INTO T_CL_JYP_Relation VALUES ('m2', 'i1');
CREATE TABLE YbprojectCiKu (_id TEXT PRIMARY KEY, p_id TEXT, ybproname TEXT);
INSERT INTO YbprojectCiKu VALUES ('y1', '0', '外观质量');
INSERT INTO YbprojectCiKu VALUES ('y2', 'y1', '表面无裂纹、结疤和折叠');
CREATE TABLE T_Dep (_id TEXT PRIMARY KEY, name TEXT, ordered INTEGER, EncryptState INTEGER DEFAULT 0);
INSERT INTO T_Dep VALUES ('d1', '主体结构', 1, 0);
CREATE TABLE T_Sub_Dep (_id TEXT PRIMARY KEY, dep_id TEXT, name TEXT, ordered INTEGER, EncryptState INTEGER DEFAULT 0);
INSERT INTO T_Sub_Dep VALUES ('sd1', 'd1', '混凝土结构', 1, 0);
CREATE TABLE T_Item (_id TEXT PRIMARY KEY, sub_dep_id TEXT, name TEXT, ordered INTEGER, EncryptState INTEGER DEFAULT 0);
INSERT INTO T_Item VALUES ('i1', 'sd1', '钢筋原材料', 1, 0);
COMMIT;
