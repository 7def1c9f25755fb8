-- jzqy.db: the witness-sampling module's system data (material categories, material standards,
-- the material-type word library, and the division / sub-division / item tree with its
-- item-to-material relation for monthly plans). Plain rows (EncryptState 0).

-- 材料分类：pid '0' 为一级
CREATE TABLE inspection_category (_id TEXT PRIMARY KEY, name TEXT, pid TEXT, EncryptState INTEGER DEFAULT 0);
INSERT INTO inspection_category VALUES ('ic-gc', '钢材', '0', 0);
INSERT INTO inspection_category VALUES ('ic-gc-1', '钢筋', 'ic-gc', 0);
INSERT INTO inspection_category VALUES ('ic-gc-2', '钢筋连接', 'ic-gc', 0);
INSERT INTO inspection_category VALUES ('ic-sn', '水泥及混凝土', '0', 0);
INSERT INTO inspection_category VALUES ('ic-sn-1', '水泥', 'ic-sn', 0);
INSERT INTO inspection_category VALUES ('ic-sn-2', '混凝土', 'ic-sn', 0);
INSERT INTO inspection_category VALUES ('ic-fs', '防水材料', '0', 0);

-- 材料标准：qy_type 取样规则 1-10，base_namber 为规则参数，test_period 为检测周期（天）
CREATE TABLE material_standard (_id TEXT PRIMARY KEY, inspection_category_id TEXT, material_name TEXT,
  test_items TEXT, lot_rule TEXT, sample_number TEXT, test_period TEXT, standard_id TEXT, standard_name TEXT,
  test_standard_id TEXT, test_standard_name TEXT, type INTEGER DEFAULT 0, base_namber TEXT, actual_unit TEXT,
  qy_unit TEXT, qy_type INTEGER DEFAULT 0, EncryptState INTEGER DEFAULT 0);
INSERT INTO material_standard VALUES ('ms-rb', 'ic-gc-1', '热轧带肋钢筋', '屈服强度、抗拉强度、伸长率、弯曲性能、重量偏差',
  '同一牌号、炉罐号、规格的钢筋每批重量不大于60t', '拉伸2根、弯曲2根', '3', 'st-204', 'GB 50204-2015 混凝土结构工程施工质量验收规范',
  'st-1499', 'GB/T 1499.2-2018 钢筋混凝土用钢 第2部分：热轧带肋钢筋', 0, '60', 't', '组', 2, 0);
INSERT INTO material_standard VALUES ('ms-zj', 'ic-gc-2', '钢筋直螺纹连接接头', '抗拉强度',
  '同一施工条件、同一批材料的同等级同规格接头每500个为一批', '3个', '3', 'st-107', 'JGJ 107-2016 钢筋机械连接技术规程',
  'st-107', 'JGJ 107-2016 钢筋机械连接技术规程', 0, '500', '个', '组', 8, 0);
INSERT INTO material_standard VALUES ('ms-tt', 'ic-gc-2', '套筒挤压接头-现场检测', '抗拉强度',
  '每500个接头为一批', '3个', '3', 'st-107', 'JGJ 107-2016 钢筋机械连接技术规程',
  'st-107', 'JGJ 107-2016 钢筋机械连接技术规程', 0, '1', '个', '组', 3, 0);
INSERT INTO material_standard VALUES ('ms-sn', 'ic-sn-1', '通用硅酸盐水泥', '安定性、凝结时间、强度',
  '同一厂家、同一品种、同一等级，袋装不超过200t为一批', '12kg', '28', 'st-204', 'GB 50204-2015 混凝土结构工程施工质量验收规范',
  'st-175', 'GB 175-2007 通用硅酸盐水泥', 0, '200', 't', '组', 2, 0);
INSERT INTO material_standard VALUES ('ms-hnt', 'ic-sn-2', '混凝土试块', '抗压强度',
  '每100盘且不超过100m³的同配合比混凝土取样不少于一次', '1组', '28', 'st-204', 'GB 50204-2015 混凝土结构工程施工质量验收规范',
  'st-50107', 'GB/T 50107-2010 混凝土强度检验评定标准', 0, '', 'm³', '组', 1, 0);
INSERT INTO material_standard VALUES ('ms-fsj', 'ic-fs', '防水卷材', '拉力、延伸率、低温柔度、不透水性',
  '大于1000卷抽5卷，每500-1000卷抽4卷，100-499卷抽3卷', '1组', '0', 'st-208', 'GB 50208-2011 地下防水工程质量验收规范',
  'st-18242', 'GB 18242-2008 弹性体改性沥青防水卷材', 0, '5,3', '卷', '组', 4, 0);

-- 材料品种词库：p_id '0' 为分组
CREATE TABLE YbprojectCiKu (_id TEXT PRIMARY KEY, p_id TEXT, ybproname TEXT, EncryptState INTEGER DEFAULT 0);
INSERT INTO YbprojectCiKu VALUES ('ck-pp', '0', '牌号', 0);
INSERT INTO YbprojectCiKu VALUES ('ck-pp-1', 'ck-pp', 'HRB400E', 0);
INSERT INTO YbprojectCiKu VALUES ('ck-pp-2', 'ck-pp', 'HRB500E', 0);
INSERT INTO YbprojectCiKu VALUES ('ck-gg', '0', '规格', 0);
INSERT INTO YbprojectCiKu VALUES ('ck-gg-1', 'ck-gg', 'Φ12', 0);
INSERT INTO YbprojectCiKu VALUES ('ck-gg-2', 'ck-gg', 'Φ25', 0);
INSERT INTO YbprojectCiKu VALUES ('ck-dj', '0', '强度等级', 0);
INSERT INTO YbprojectCiKu VALUES ('ck-dj-1', 'ck-dj', 'P.O 42.5', 0);
INSERT INTO YbprojectCiKu VALUES ('ck-dj-2', 'ck-dj', 'C30', 0);

-- 分部 / 子分部 / 分项（月计划选分项）
CREATE TABLE T_Dep (_id TEXT PRIMARY KEY, name TEXT, ordered INTEGER, ItemType TEXT, DepPrj TEXT, ConstructMed TEXT, EncryptState INTEGER DEFAULT 0);
INSERT INTO T_Dep VALUES ('dep-01', '地基与基础', 1, '1', NULL, NULL, 0);
INSERT INTO T_Dep VALUES ('dep-02', '主体结构', 2, '1', NULL, NULL, 0);
CREATE TABLE T_Sub_Dep (_id TEXT PRIMARY KEY, dep_id TEXT, name TEXT, ordered INTEGER, EncryptState INTEGER DEFAULT 0);
INSERT INTO T_Sub_Dep VALUES ('sub-0101', 'dep-01', '基础', 1, 0);
INSERT INTO T_Sub_Dep VALUES ('sub-0102', 'dep-01', '地下防水', 2, 0);
INSERT INTO T_Sub_Dep VALUES ('sub-0201', 'dep-02', '混凝土结构', 1, 0);
CREATE TABLE T_Item (_id TEXT PRIMARY KEY, sub_dep_id TEXT, name TEXT, ordered INTEGER, EncryptState INTEGER DEFAULT 0);
INSERT INTO T_Item VALUES ('item-010101', 'sub-0101', '钢筋', 1, 0);
INSERT INTO T_Item VALUES ('item-010102', 'sub-0101', '混凝土', 2, 0);
INSERT INTO T_Item VALUES ('item-010201', 'sub-0102', '卷材防水层', 1, 0);
INSERT INTO T_Item VALUES ('item-020101', 'sub-0201', '钢筋', 1, 0);
INSERT INTO T_Item VALUES ('item-020102', 'sub-0201', '混凝土', 2, 0);

-- 分项与材料：FXBH 分项编号，CLBH 材料编号
CREATE TABLE T_CL_JYP_Relation (FXBH TEXT, CLBH TEXT);
INSERT INTO T_CL_JYP_Relation VALUES ('item-010101', 'ms-rb');
INSERT INTO T_CL_JYP_Relation VALUES ('item-010101', 'ms-zj');
INSERT INTO T_CL_JYP_Relation VALUES ('item-010102', 'ms-hnt');
INSERT INTO T_CL_JYP_Relation VALUES ('item-010102', 'ms-sn');
INSERT INTO T_CL_JYP_Relation VALUES ('item-010201', 'ms-fsj');
INSERT INTO T_CL_JYP_Relation VALUES ('item-020101', 'ms-rb');
INSERT INTO T_CL_JYP_Relation VALUES ('item-020101', 'ms-tt');
INSERT INTO T_CL_JYP_Relation VALUES ('item-020102', 'ms-hnt');
