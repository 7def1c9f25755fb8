/*
 * Computes percentage scores for assessment sheets from rows held in the system and user
 * databases. calculateTotalScore scores one sheet from its ShouldScore rows. getScoreCheckScore
 * weights each top-level check item, or the average of its sub-items, into one total and writes a
 * small score back onto each B_T_CheckItem. updateScoreCheckScore picks the items, runs that total
 * and stores it as text. A forced-deduction flag caps results at 69 in both scoring paths.
 */
package com.ixvivel.cloudzljc.util;

import android.text.TextUtils;

import com.ixvivel.cloudzljc.bean.B_T_CheckItem;
import com.ixvivel.cloudzljc.bean.ScoreItem;
import com.ixvivel.cloudzljc.bean.ShouldScore;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.db.ZljcSystemDBOperation;
import com.ixvivel.xmxtcommonlib.Constants;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 计算考核表的分数 
 * 
 */
public class CalculateScoreUtil {


	/**
	 * 计算日常巡检考核表得分
	 * 
	 * @param itemID
	 *            A_T_ZLJCITEM 表的item_id
	 * @param scoreItemId
	 *            对应在ScoreItems的ID
	 * @return 当前表的百分制得分
	 */
	public static String calculateTotalScore(String itemID, String scoreItemId, ZljcSystemDBOperation sDB) {
		// Each ShouldScore row gives a full score m, a deducted amount n, a chosen flag, an item
		// type and a forced flag; m - n is the points earned, and only chosen rows count.
		List<ShouldScore> scores = sDB.getShouldScores(itemID, scoreItemId);
		float totalScores = 0;
		// 已得分数
		float conScores = 0;
		// 必选项得分
		float conMustScores = 0;
		// 必选项总分
		float mustScores = 0;
		// 强制性？
		boolean isForcibly = false;
		for (int j = 0; j < scores.size(); j++) {
			// The forced flag is read from every row, chosen or not, before the chosen test.
			if ((scores.get(j).getForcibly() != null
					&& scores.get(j).getForcibly().equals("TRUE"))) {
				isForcibly = true;
			}
			int isCheck = scores.get(j).getChosen();

			// 存在选中表示此检查项存在该小项
			if (isCheck != 0) {
				float m = scores.get(j).getShouldScore();
				float n = scores.get(j).getConScore();
				// 是否是必选项
				int itemType = scores.get(j).getItemType();
				// 小项总分
				totalScores = totalScores + m;
				// 得分
				float account = m - n;

				if (itemType == 1) {
					// 必选项总分
					mustScores = mustScores + m;
				}

				// A required row (itemType 1) that earns nothing zeroes conScores and stops the
				// loop, so later rows add nothing to totalScores either; the result is then always
				// 0.
				if (account > 0) {
					// 如果大于0，则表示检查到了
					conScores = conScores + account;
					if (itemType == 1) {
						// 得分
						conMustScores = conMustScores + account;
					}
				} else if (itemType == 1) {
					// 必选项没有得分，则总得分为0
					conScores = 0;
					// 目前conScores=0了，跳出循环即可
					break;
				}

			}
		}

		double probability = 0;
		// A zero total leaves probability at 0, so a sheet with no chosen rows yields "0".
		if (totalScores != 0) {
			// When any required row was chosen, the required rows must earn at least 40 points
			// together, or the whole sheet scores 0. Example: a required row of 50 with 5 deducted
			// earns 45 and passes; an optional row of 50 with 10 deducted earns 40; conScores is
			// 85 of 100.
			if (mustScores > 0 && conMustScores < 40) {
				conScores = 0;
			}
			// 有强制性条款时得分最高为69
			if (isForcibly && (conScores > 69)) {
				// The cap applies to the raw earned sum, not the percentage: in the example 85
				// becomes 69, and with totalScores 100 the result is 69; with totalScores 200 a
				// capped 69 gives 34.5 percent.
				conScores = 69;
			}
			probability = (conScores * 1.0 / (totalScores * 1.0)) * 100;
		}

		// The pattern keeps up to two decimals and drops trailing zeros: 69.0 gives "69" and
		// 66.666 gives "66.67".
		DecimalFormat df = new DecimalFormat("##.##");
		return df.format(probability);
	}


	/**
	 * 获取考核项模块得分 
	 * @param itemID ScoreItems表itemId
	 * @return 模块总分
	 */
	public static int getEvaluateTotalScore(String itemID, String weight) {
		// Gets the database through getInstance(0) on each call and returns its module total for
		// itemID; getScoreCheckScore uses this as the weight when a ScoreItem has no stored
		// weight.
		ZljcSystemDBOperation dbOperator = ZljcSystemDBOperation
				.getInstance(0);
		int tScore = dbOperator.getEvaluateTotalScore(itemID);
		return tScore;
	}

	/**
	 * 判断检查是否有强制扣分情况 
	 * @param itemID 检查表想对应的scoreItems表的item_id
	 */
	public static boolean isForcibly(String itemID) {
		// Queries the system database on each call; getScoreCheckScore calls it once per detail ID
		// of each item.
		ZljcSystemDBOperation dbOperator = ZljcSystemDBOperation
				.getInstance(0);
		return dbOperator.isForcibly(itemID);
	}

	/** 计算考核表的总得分 
	 * @param scoreCheckId 考核表ID
	 * @return 百分制的总得分
	 */
	public static double getScoreCheckScore(String scoreCheckId,
			List<B_T_CheckItem> allData) {
		double bigTotalScore = 0;
		// An empty scoreCheckId skips all work and returns 0.
		if (!TextUtils.isEmpty(scoreCheckId)) {
			// shouldBigTotalScore sums the weight of each item that takes part and becomes the
			// denominator of the final percentage.
			float shouldBigTotalScore = 0;// 应扣总分
			UserDBHelperZLJC udb = UserDBHelperZLJC.getInstance();
			// 给当前的ScoreCheck对象设置最新总分
			for (int i = 0; i < allData.size(); i++) {
				// 判断子项是否有强制扣分情况
				boolean isForcibly = false;
				String itemID = allData.get(i).getId();
				ScoreItem sItem = udb.getScoreItem(scoreCheckId, itemID,
						Constants.USER_ID);
				// Without a ScoreItem there are no detail IDs, so the forced flag stays false.
				List<String> weights = sItem != null
						? udb.getScoreItemDetailID(itemID, sItem.getId(), Constants.USER_ID)
						: new ArrayList<String>();
				// A single forced detail marks the whole item as forced.
				for (int k = 0; k < weights.size(); k++) {
					if (isForcibly(weights.get(k))) {
						isForcibly = true;
					}
				}

				double total;
				// A stored weight string takes priority; otherwise the module total from the
				// system database is used. Double.parseDouble throws on a non-numeric weight.
				if (sItem != null && sItem.getWeightScore() != null && !sItem.getWeightScore().equals("")) {
					total = Double.parseDouble(sItem.getWeightScore());
				} else {
					// 在新建 或者点击数据库中没有权重
					// 用切片的权重，因为巡检的权重等于切片
					total = getEvaluateTotalScore(itemID, sItem != null ? sItem.getWeightScore() : null);
				}

				if (sItem != null) {

					// Three cases follow: a checked item contributes its own score, an unchecked
					// item contributes its full weight, and an item with no ScoreItem falls back
					// to averaging its sub-items.
					if (sItem.getIscheck() == 1) {
						// 选中状态，（0 不选中 1选中）
						double oneScore = Double.parseDouble(sItem.getScore());// 扣分
						if (isForcibly) {
							// For a forced item, scores strictly between 69 and 100 become 69
							// locally, and updateScoreItemScore is called for this item with
							// lower-cased IDs; a score of exactly 100 passes unchanged.
							if (oneScore > 69 && oneScore < 100) {
								// 扣大于69，且小于100的，可能是单选项，扣得必定只有69，所以直接覆写一次
								oneScore = 69;
								udb.updateScoreItemScore(scoreCheckId.toLowerCase(), itemID.toLowerCase(), Constants.USER_ID);
							}
						}
						// Scores are percentages of the item weight. Example: weight 40 and score
						// 80 add 32 to the numerator and 40 to the denominator.
						oneScore = oneScore * total / 100.0;
						bigTotalScore = bigTotalScore + oneScore;

						// 应扣分
						shouldBigTotalScore = (float) (shouldBigTotalScore + total);

						allData.get(i).setSmallScore(oneScore);
					} else {
						// 不选中状态
						double oneScore = 100.0;
						// An unchecked item counts as fully earned: weight 60 adds 60 to both
						// sums, and its small score is set to -1 as a marker.
						oneScore = oneScore * total / 100.0;
						bigTotalScore = bigTotalScore + oneScore;

						// 应扣分
						shouldBigTotalScore = (float) (shouldBigTotalScore + total);

						allData.get(i).setSmallScore(-1);
					}
				} else {


					// 如果有子Item，则计算当前大段的分数
					List<B_T_CheckItem> cStructures = allData.get(i).getSubCheckItems();
					// Sub-items are scaled by the parent's weight, since they carry no weight of
					// their own in this calculation.
					if (cStructures != null && cStructures.size() > 0) {
						int size = 0;
						double score = 0.0;
						boolean has0 = false;

						for (int k = 0; k < cStructures.size(); k++) {
							String itemid = cStructures.get(k).getId();
							ScoreItem scoreitem = udb.getScoreItem(scoreCheckId, itemid, Constants.USER_ID);
							double oneScore;
							if (scoreitem != null) {
								// Only checked sub-items add to size and score; unchecked or
								// missing ones get -1.
								if (scoreitem.getIscheck() == 1) {
									size++;
									oneScore = Double.parseDouble(scoreitem.getScore());
									oneScore = oneScore * total / 100.0;
									score = score + oneScore;
									allData.get(i).getSubCheckItems().get(k).setSmallScore(oneScore);

									// A single zero sub-score zeroes the whole group.
									if (oneScore == 0) {
										has0 = true;
									}
								} else {
									allData.get(i).getSubCheckItems().get(k).setSmallScore(-1);
								}
							} else {
								allData.get(i).getSubCheckItems().get(k).setSmallScore(-1);
							}

						}

						// Example: weight 30 with checked sub-scores 90 and 70 scales them to 27
						// and 21, averaging 24; the parent adds 24 to the numerator and 30 to the
						// denominator. With no checked sub-items the parent adds nothing to either
						// sum.
						if (size > 0) {
							double totalScore;
							if (has0) {
								totalScore = 0;
							} else {
								totalScore = score / size;
							}

							allData.get(i).setSmallScore(totalScore);
							bigTotalScore = bigTotalScore + totalScore;

							// 应扣分
							shouldBigTotalScore = (float) (shouldBigTotalScore + total);
						} else {
							allData.get(i).setSmallScore(-1);
						}

					} else {// 一个Item都没有
						allData.get(i).setSmallScore(-1);
					}


				}


			}


			// 将总分转换为百分制
			if (shouldBigTotalScore > 0) {
				// With the earlier examples, 32 + 60 = 92 over 40 + 60 = 100 gives 92. If no item
				// contributed, the unscaled sum, 0, is returned.
				bigTotalScore = bigTotalScore / shouldBigTotalScore * 100;
			}
		}
		return bigTotalScore;
	}


	/**
	 * 更新考核表的总得分（更新考核表的得分）
	 * @param scoreCheckId
	 * @param dBHelper 
	 */
	public static void updateScoreCheckScore(String scoreCheckId, ZljcSystemDBOperation dBHelper) {
		List<B_T_CheckItem> allData = new ArrayList<>();

		// Personal users score every check item; otherwise only the item IDs recorded as checked
		// for this sheet are used, and an empty ID string leaves the list empty, so the stored
		// score becomes "0".
		if (Constants.IS_PERSONAL) {
			// 独立用户
			allData = dBHelper.getCheckItems();
		} else {
			String itemIDs = UserDBHelperZLJC.getInstance().getCheckedItemIds(scoreCheckId);
			if (!TextUtils.isEmpty(itemIDs)) {
				allData = dBHelper.getCheckItems(itemIDs);
			}
		}

		// 获取总得分
		double bigTotalScore = getScoreCheckScore(scoreCheckId, allData);

		// "0.##" keeps at least one integer digit and up to two decimals, so 92.456 is stored as
		// "92.46".
		DecimalFormat df = new DecimalFormat("0.##");

		UserDBHelperZLJC.getInstance().updateScoreCheckScore(scoreCheckId, df.format(bigTotalScore));
	}

}
