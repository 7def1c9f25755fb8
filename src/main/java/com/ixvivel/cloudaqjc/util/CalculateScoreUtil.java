/*
 * Computes percentage scores for safety checks from stored item scores. calculateTotalScore and
 * its older variant total the entries of one score item, and the result becomes zero when a
 * mandatory entry earns nothing or mandatory points stay below 40. getScoreCheckScore converts
 * each check item's stored percentage into points via getEvaluateTotalScore, writes those points
 * back onto the items and returns the overall percentage. updateScoreCheckScore picks the item
 * list, calls it and saves the rounded result.
 */
package com.ixvivel.cloudaqjc.util;

import android.text.TextUtils;
import android.util.Log;

import com.ixvivel.cloudaqjc.activity.ScoreCheckActivity;
import com.ixvivel.cloudaqjc.bean.B_T_CheckItem;
import com.ixvivel.cloudaqjc.bean.ScoreItem;
import com.ixvivel.cloudaqjc.bean.ShouldScore;
import com.ixvivel.cloudaqjc.db.AqjcSystemDBOperation;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.xmxtcommonlib.Constants;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CalculateScoreUtil {
    public static String calculateTotalScore(String itemId, String scoreItemId, AqjcSystemDBOperation sDB, AqjcUserDBOperation udb) {
        List<ShouldScore> shouldScores = sDB.getShouldScores(itemId, scoreItemId);

        float totalScore = 0;//所有打分项的总分
        float getScore = 0;//最后得分的总和
        float mustScore = 0;//必选项得分的总和
        float mustTotalScore = 0;//必选项分数总和

        for (int i = 0; i < shouldScores.size(); i++) {
            String state = shouldScores.get(i).getState();//不需要打分的话，跳过
            // Entries with an empty state or state "6" count toward neither the maximum nor the
            // earned points.
            if(TextUtils.isEmpty(state) || state.equals("6")) {
                continue;
            }
            float shouldScore = shouldScores.get(i).getShouldScore();//单条打分的总分
            float conScore = shouldScores.get(i).getConScore();
            int isMust = shouldScores.get(i).getItemType();//0：一般项，1：必选项；
            totalScore += shouldScore;
            float score = conScore;//单条打分的得分
            if(isMust == 1) {
                mustTotalScore += shouldScore;
            }
            if(score > 0) {
                getScore += score;
                if(isMust == 1) {
                    mustScore += score;
                }
            } else {
                // A mandatory entry with zero or negative points wipes everything earned and stops
                // the loop, so later entries are never added. A general entry with such points
                // simply adds nothing.
                if(isMust == 1) {
                    //如果有一个必选项得0分，那分数归零
                    getScore = 0;
                    break;
                }
            }
        }

        double finalScore = 0;
        
        if (totalScore == 0) {
            Log.e(ScoreCheckActivity.class.getName(), "统计分数出错啦");
        } else {
            // The 40 threshold is compared with summed mandatory points, not a percentage.
            // Example: a mandatory entry worth 50 earning 45 plus a general entry worth 50 earning
            // 30 gives 75/100 = 75; if the mandatory entry earned 35 instead, the result is 0.
            if(mustTotalScore > 0 && mustScore < 40) {
                getScore = 0;
            }
            finalScore = (getScore / (totalScore * 1d)) * 100;
            Log.e(ScoreCheckActivity.class.getName(), "总分：" + finalScore);
        }
        // Keeps at most two decimals and drops trailing zeros, so 75.0 becomes "75" and 66.666…
        // becomes "66.67".
        DecimalFormat df = new DecimalFormat("##.##");
        return df.format(finalScore);
    }
    
    /**
     * Returns the points a top-level check item is worth. With flag 1 every item counts 10;
     * otherwise item "2" counts 15, item "10" counts 5 and any other item 10. A null itemID throws
     * NullPointerException on either path.
     */
    public static int getEvaluateTotalScore(String itemID, int flag) {
    	int scoreValue = 10;
    	if (flag == 1) {//统一按10分计
    		if (itemID.equals("2")) {//高处作业
	    	} else if (itemID.equals("10")) {//绳索作业押题
	    	}
    		
    	} else {
    		if (itemID.equals("2")) {//高处作业
    			scoreValue = 15;
    		} else if (itemID.equals("10")) {//绳索作业押题
    			scoreValue = 5;
    		}
    	}
    	return scoreValue;
    }
    
    /**
     * @param scoreCheckId：安全检查表的ID
     * @param checkItems：检查项的列表
     */
    public static double getScoreCheckScore(String scoreCheckId, List<B_T_CheckItem> checkItems, int flag) {
    	boolean have0Score = false;//是否有0分，如果有，返回结果为：0
    	double totalScore = 0;//最终得分：单位为分
    	// With an empty scoreCheckId nothing is looked up, the items are left untouched and 0 is
    	// returned.
    	if (!TextUtils.isEmpty(scoreCheckId)) {
    		AqjcUserDBOperation uDB = AqjcUserDBOperation.getInstance();
    		float shouldTotalScore = 0;//应得总分
    		for (int i = 0; i < checkItems.size(); i++) {
    			String itemID = checkItems.get(i).getId();
    			ScoreItem scoreItem = uDB.getScoreItem(scoreCheckId, itemID, Constants.USER_ID);
    			int total = getEvaluateTotalScore(itemID, flag);
    			if (scoreItem != null) {
	    			if (scoreItem.getIscheck() == 1) {
	    				double score = Double.parseDouble(scoreItem.getScore());//打多少分，百分比
	    				double smallScore = (total * score / 100);//得分：百分制
	    				// Points are rounded to two decimals through a US-locale string so the
	    				// decimal separator is always '.' for parseDouble. Example: an item worth
	    				// 15 with stored score 87 gives 13.05.
	    				String strSmallScore = String.format(Locale.US, "%.2f", smallScore);
	    				// string 转double
	    				double smallScor1 = Double.parseDouble(strSmallScore);
	    				// Only with flag 2 does a zero-point item force the whole result to 0;
	    				// with other flags it just contributes nothing.
	    				if (flag == 2 && smallScor1 == 0) { //只有 复查的时候才重置为0
	    					have0Score = true;
	    				}
	    				totalScore += smallScor1;
	    				shouldTotalScore += total;
	    				checkItems.get(i).setSmallScore(smallScor1);
	    			} else {//无需打分的项目
	    				// -1 marks an item as not scored, so it adds to neither the earned total
	    				// nor the maximum.
	    				checkItems.get(i).setSmallScore(-1);
	    			}
    			} else {
    				// An item without its own score record takes its points from its sub-items:
    				// each is scored on the parent's scale and the results are averaged. Example:
    				// a parent worth 10 with sub-items at 80 and 60 gives 8.0 and 6.0, which
    				// average to 7.00.
    				List<B_T_CheckItem> subItems = checkItems.get(i).getSubCheckItems();
    				if (subItems != null && subItems.size() > 0) {
    					int sonSize = 0;//需要打分的个数
    					double sonTotal = 0;//需要打分的总和
    					boolean subItemHasZero = false;//是否有项得0分
    					for (int j = 0; j < subItems.size(); j++) {
    						String itemid = subItems.get(j).getId();
    		    			ScoreItem scoreitem = uDB.getScoreItem(scoreCheckId, itemid, Constants.USER_ID);
    		    			
    		    			if (scoreitem != null) {
    		    				if (scoreitem.getIscheck() == 1) {
    		    					sonSize++;
		    		    			double score = Double.parseDouble(scoreitem.getScore());
		    						double smallScore = (total * score / 100);
		    						String strSmallScore = String.format(Locale.US, "%.2f", smallScore);
		    						double smallScor1 = Double.parseDouble(strSmallScore);
		    						sonTotal += smallScor1;
		    						checkItems.get(i).getSubCheckItems().get(j).setSmallScore(smallScor1); 
		    						if (flag == 2 && smallScor1 == 0) { //只有 复查的时候才重置为0
			    						subItemHasZero = true;
			    					}
    		    				} else {
    		    					checkItems.get(i).getSubCheckItems().get(j).setSmallScore(-1); 
    		    				}
    		    			} else {
    		    				checkItems.get(i).getSubCheckItems().get(j).setSmallScore(-1); 
    		    			}
    					}
    					// If no sub-item is checked, the parent gets -1 and is excluded like an
    					// unscored item.
    					if (sonSize > 0) {//至少有一个要打分
    						double smallScore;
    						if (subItemHasZero) { //子项有0分
    							smallScore = 0;
    						} else {
    							smallScore = (sonTotal / sonSize);//得分：百分制
    						}
    						String strSmallScore = String.format(Locale.US, "%.2f", smallScore);
    						// string 转double
    						double smallScor1 = Double.parseDouble(strSmallScore);
    						checkItems.get(i).setSmallScore(smallScor1);
    						
    						
    						if (flag == 2 && smallScor1 == 0) { //只有 复查的时候才重置为0
    							have0Score = true;
    						}
    						totalScore += smallScor1;
    						shouldTotalScore += total;
    					} else {
    						checkItems.get(i).setSmallScore(-1);
    					}
    				} else {
    					checkItems.get(i).setSmallScore(-1);
    				}
    			}
    		}
    		// The result is earned points over the maximum of the counted items. Example: two
    		// items worth 10 earning 8.5 and 6 give 14.5/20*100 = 72.5. If nothing was counted,
    		// the raw total of 0 is returned.
    		if (shouldTotalScore > 0) {
    			totalScore = (totalScore / (shouldTotalScore) ) * 100;
    		}
    	}
    	
    	if (have0Score) {
    		totalScore = 0;
    	}
    	return totalScore;
    }
    
    /**
     * With Constants.IS_PERSONAL set, every check item from the system database is used. Otherwise
     * only the items the user database records as checked for this scoreCheckId are used; an empty
     * ID string leaves the list empty, so the stored score becomes 0.
     */
    public static void updateScoreCheckScore(String scoreCheckId, AqjcSystemDBOperation sDB, int flag) {
    	List<B_T_CheckItem> checkItems = new ArrayList<B_T_CheckItem>();
    	if (Constants.IS_PERSONAL) { //非智云汉高版本
    		checkItems = sDB.getCheckItems();//非智云汉高版本的检查项
    	} else { //智云汉高版本
    		String itemIDs = AqjcUserDBOperation.getInstance().getCheckedItemIds(scoreCheckId);
    		if (!TextUtils.isEmpty(itemIDs)) {
    			checkItems = sDB.getCheckItems(itemIDs);//智云汉高版本的检查项
    		}
    	}
    	double score = getScoreCheckScore(scoreCheckId, checkItems, flag);
		// Rounded half-up to two decimals before being stored as a string.
		BigDecimal newTotalScore = new BigDecimal(score).setScale(2, BigDecimal.ROUND_HALF_UP);
		AqjcUserDBOperation.getInstance().updateScoreCheckScore(scoreCheckId, "" + newTotalScore);
    }
    
    /**
     * 旧的更新分数公式，先保留
     * @deprecated
     * @param itemId 检查项id：check_scoreItem中对应的记录
     * @return 总分
     */
    public static String calculateTotalScore_old(String itemId, String scoreItemId, AqjcSystemDBOperation sDB) {
        List<ShouldScore> shouldScores = sDB.getShouldScores_old(itemId, scoreItemId);

        float totalScore = 0;//所有打分项的总分
        float getScore = 0;//最后得分的总和
        float mustScore = 0;//必选项得分的总和
        float mustTotalScore = 0;//必选项分数总和

        // Unlike calculateTotalScore, this loop skips unchosen entries instead of checking state,
        // and treats conScore as a deduction, so an entry worth 10 with conScore 3 earns 7. The
        // mandatory-entry rules that follow are the same.
        for (int i = 0; i < shouldScores.size(); i++) {
            int chosen = shouldScores.get(i).getChosen();//0：没有选中；1：选中
            if(chosen == 0) {
                continue;
            }
            float shouldScore = shouldScores.get(i).getShouldScore();//单条打分的总分
            float conScore = shouldScores.get(i).getConScore();//实际扣分
            int isMust = shouldScores.get(i).getItemType();//0：一般项，1：必选项；
            totalScore += shouldScore;
            float score = shouldScore - conScore;//单条打分的得分
            if(isMust == 1) {
                mustTotalScore += shouldScore;
            }
            if(score > 0) {
                getScore += score;
                if(isMust == 1) {
                    mustScore += score;
                }
            } else {
                if(isMust == 1) {
                    //如果有一个必选项得0分，那分数归零
                    getScore = 0;
                    break;
                }
            }
        }

        double finalScore = 0;
        if (totalScore == 0) {
            Log.e(ScoreCheckActivity.class.getName(), "统计分数出错啦");
        } else {
            if(mustTotalScore > 0 && mustScore < 40) {
                getScore = 0;
            }
            finalScore = (getScore / (totalScore * 1d)) * 100;
            Log.e(ScoreCheckActivity.class.getName(), "总分：" + finalScore);
        }
        DecimalFormat df = new DecimalFormat("##.##");
        return df.format(finalScore);
    }
}
