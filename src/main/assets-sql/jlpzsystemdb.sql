-- jlpzsystemdb.db: the supervision module's system data (catalogue processes and their checklists).
-- Plain rows (EncryptState 0). Version 3, as FileUtil_jlpz.copySystemdb expects.
PRAGMA user_version = 3;

-- 旁站过程
CREATE TABLE check_side (_id TEXT PRIMARY KEY, name TEXT, sort INTEGER, ItemType TEXT, EncryptState INTEGER DEFAULT 0);
INSERT INTO check_side VALUES ('cs-hnt', '混凝土浇筑', 1, '1', 0);
INSERT INTO check_side VALUES ('cs-zj', '灌注桩成孔与浇筑', 2, '1', 0);
INSERT INTO check_side VALUES ('cs-fs', '防水层施工', 3, '1', 0);
INSERT INTO check_side VALUES ('cs-lq', '沥青摊铺', 4, '2', 0);

-- 检查大项：item_category 1..5 = 人/机/料/法/环；scene_category 1 = 施工情况，2 = 监理情况
CREATE TABLE side_items (_id TEXT PRIMARY KEY, check_item_id TEXT, name TEXT, item_category INTEGER, scene_category TEXT, sort INTEGER);
INSERT INTO side_items VALUES ('si-hnt-1', 'cs-hnt', '人员', 1, '1', 1);
INSERT INTO side_items VALUES ('si-hnt-2', 'cs-hnt', '机械', 2, '1', 2);
INSERT INTO side_items VALUES ('si-hnt-3', 'cs-hnt', '材料', 3, '1', 3);
INSERT INTO side_items VALUES ('si-hnt-4', 'cs-hnt', '方法', 4, '2', 4);
INSERT INTO side_items VALUES ('si-hnt-5', 'cs-hnt', '环境', 5, '2', 5);
INSERT INTO side_items VALUES ('si-zj-1', 'cs-zj', '人员', 1, '1', 1);
INSERT INTO side_items VALUES ('si-zj-4', 'cs-zj', '方法', 4, '2', 2);
INSERT INTO side_items VALUES ('si-fs-3', 'cs-fs', '材料', 3, '1', 1);
INSERT INTO side_items VALUES ('si-lq-2', 'cs-lq', '机械', 2, '1', 1);

-- 检查小项：item_category 1 = 文字，2 = 选项（options_ids），3 = 日期时间
CREATE TABLE item_details (_id TEXT PRIMARY KEY, side_items_id TEXT, name TEXT, item_category INTEGER, options_ids TEXT, sort INTEGER);
INSERT INTO item_details VALUES ('id-hnt-1a', 'si-hnt-1', '现场施工管理人员到岗情况', 2, 'op1,op2', 1);
INSERT INTO item_details VALUES ('id-hnt-1b', 'si-hnt-1', '作业人数', 1, NULL, 2);
INSERT INTO item_details VALUES ('id-hnt-2a', 'si-hnt-2', '振捣设备运转情况', 2, 'op3,op4', 1);
INSERT INTO item_details VALUES ('id-hnt-3a', 'si-hnt-3', '混凝土强度等级', 1, NULL, 1);
INSERT INTO item_details VALUES ('id-hnt-3b', 'si-hnt-3', '坍落度检测', 2, 'op3,op4', 2);
INSERT INTO item_details VALUES ('id-hnt-4a', 'si-hnt-4', '浇筑开始时间', 3, NULL, 1);
INSERT INTO item_details VALUES ('id-hnt-4b', 'si-hnt-4', '浇筑顺序符合方案', 2, 'op1,op2', 2);
INSERT INTO item_details VALUES ('id-hnt-5a', 'si-hnt-5', '天气与养护条件', 1, NULL, 1);
INSERT INTO item_details VALUES ('id-zj-1a', 'si-zj-1', '旁站监理人员', 1, NULL, 1);
INSERT INTO item_details VALUES ('id-zj-4a', 'si-zj-4', '孔深与沉渣厚度', 2, 'op3,op4', 1);
INSERT INTO item_details VALUES ('id-fs-3a', 'si-fs-3', '防水卷材进场复验', 2, 'op3,op4', 1);
INSERT INTO item_details VALUES ('id-lq-2a', 'si-lq-2', '摊铺机与压路机配置', 1, NULL, 1);

CREATE TABLE options (_id TEXT PRIMARY KEY, name TEXT);
INSERT INTO options VALUES ('op1', '符合要求');
INSERT INTO options VALUES ('op2', '不符合要求');
INSERT INTO options VALUES ('op3', '合格');
INSERT INTO options VALUES ('op4', '不合格');

-- 两级检查项目（StartSideActivity）
CREATE TABLE check_item (_id TEXT PRIMARY KEY, name TEXT, pid TEXT);
INSERT INTO check_item VALUES ('ci-zt', '主体结构', NULL);
INSERT INTO check_item VALUES ('cs-hnt', '混凝土浇筑', 'ci-zt');
INSERT INTO check_item VALUES ('ci-jc', '地基与基础', NULL);
INSERT INTO check_item VALUES ('cs-zj', '灌注桩成孔与浇筑', 'ci-jc');

-- 分部 / 子分部 / 分项，与旁站过程的关联（抽查计划）
CREATE TABLE T_Dep (_id TEXT PRIMARY KEY, name TEXT, ordered INTEGER, EncryptState INTEGER DEFAULT 0);
INSERT INTO T_Dep VALUES ('dep-jc', '地基与基础', 1, 0);
INSERT INTO T_Dep VALUES ('dep-zt', '主体结构', 2, 0);
CREATE TABLE T_Sub_Dep (_id TEXT PRIMARY KEY, dep_id TEXT, name TEXT, ordered INTEGER, EncryptState INTEGER DEFAULT 0);
INSERT INTO T_Sub_Dep VALUES ('sub-zj', 'dep-jc', '桩基础', 1, 0);
INSERT INTO T_Sub_Dep VALUES ('sub-hnt', 'dep-zt', '混凝土结构', 1, 0);
INSERT INTO T_Sub_Dep VALUES ('sub-fs', 'dep-zt', '防水', 2, 0);
CREATE TABLE T_Item (_id TEXT PRIMARY KEY, sub_dep_id TEXT, name TEXT, ordered INTEGER, EncryptState INTEGER DEFAULT 0);
INSERT INTO T_Item VALUES ('item-gzz', 'sub-zj', '灌注桩', 1, 0);
INSERT INTO T_Item VALUES ('item-hnt', 'sub-hnt', '混凝土', 1, 0);
INSERT INTO T_Item VALUES ('item-fsjc', 'sub-fs', '卷材防水层', 1, 0);
CREATE TABLE item_side (_id TEXT PRIMARY KEY, item_id TEXT, side_id TEXT);
INSERT INTO item_side VALUES ('is-1', 'item-gzz', 'cs-zj');
INSERT INTO item_side VALUES ('is-2', 'item-hnt', 'cs-hnt');
INSERT INTO item_side VALUES ('is-3', 'item-fsjc', 'cs-fs');
