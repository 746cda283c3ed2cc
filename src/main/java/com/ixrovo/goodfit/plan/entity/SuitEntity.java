/*
 * Models a user's plan as a tree of serializable objects: top-level flags and status, today's
 * permissions in SuitToday, progress totals in SuitStatus, weight goals in StageGoals, and plan
 * details in SuitInfo. SuitInfo's days list holds DayEntity items, each with its tasks and coach
 * guidance. Helper methods read this tree. SuitInfo reports the current week from its first day
 * and tells smart plans from special plans by comparing suitGenerateType with the two type
 * constants. DayEntity classifies its day type and checks its task list. Each nested class
 * implements Serializable, as does the outer class.
 */
package com.ixrovo.goodfit.plan.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * @Des: 计划的实体对象，对应的Json数据的解析属性也需要对应。
 */

public class SuitEntity implements Serializable {
    /**
     * Stage codes run from 0 to 4 in the order intro, create, start, abort, finish; they are
     * declared here out of numeric order.
     */
    public static final int STAGE_ABORT = 3;
    public static final int STAGE_CREATE = 1;
    public static final int STAGE_FINISH = 4;
    public static final int STAGE_INTRO = 0;
    public static final int STAGE_START = 2;

    public boolean hadSuit;
    public int status;

    /**
     * isSpecifyPlan and isSmartPlan match these strings exactly and case-sensitively:
     * "specialTemplate" for special plans and "smartTemplate" for smart plans.
     */
    static public final String SUIT_TYPE_SPECIAL = "specialTemplate";
    static public final String SUIT_TYPE_CUSTOM = "smartTemplate";

    public SuitToday today;

    public SuitInfo suitInfo;//suit计划对象

    public SuitInfo smartSuitInfo;//智能计划，只需判断suitGenerateType = smart即可。

    public static class SuitToday implements Serializable {
        public String endTime;//今日结束时间
        public boolean canCancelLeave;//是否能取消休假
        public boolean leave;//是否休假
        public boolean canForward;//是否可提前执行
        public boolean canRest;//是否能静休
        public boolean canLeave;//是否能请假
        public int available;//0:计划证实中,1:计划可用,2:计划已删除(不显示我的计划),3:计划失效(不显示我的计划)
    }

    /**
     * 计划的状态信息
     */
    public SuitStatus suitStatus;

    public static class SuitStatus implements Serializable {
        public int totalDays;//计划总天数，包含休假，静修，训练
        public int completedDays;//已经完成的天数，仅包含训练
        public int totalDuration;//总共消耗时间，单位s
        public int totalCalorie;//总消耗卡路里，单位大卡
    }

    /**
     * 阶段目标对应的实体
     * 对上面的SuitStatus进行的补充
     */
    public String stageGoals;//阶段目标
    public StageGoals stageGoalsObj;

    public static class Weight implements Serializable {
        /**
         * Boxed Float fields default to null, so each one must be null-checked before arithmetic,
         * or unboxing throws NullPointerException.
         */
        public Float start;
        public Float current;
        public Float goal;
    }

    public static class WeightRecord implements Serializable {
        public String recordDate;//记录日期
        public Float weight;
    }

    public static class StageGoals implements Serializable {
        public List<WeightRecord> records;
        public String goals;
        public Weight weight;
    }


    /**
     * 计划内容
     * 用于展示用的实体
     */
    public static class TaskEntity implements Serializable {
        public String title;
        public List<TodoEntity> todoList;

        /**
         * A null list counts as empty, the same as a list of size zero.
         */
        public boolean isTodoListEmpty() {
            return todoList == null || todoList.size() == 0;
        }
    }

    public static class TodoEntity implements Serializable {
        public String id;
        public String name;
        public String picture;
        public int duration;//跑步时长 单位 s（秒）
        public String type; //类型
        public boolean completed;//是否完成
        public boolean hasPlus;//其他增值服务
    }

    /**
     * 计划信息
     */
    public static class SuitInfo implements Serializable {
        public List<DayEntity> days;// 从今日开始的所有计划日
        public long id;
        public String suitName;
        public String suitTemplateName;//计划名称
        public String picture;
        public String suitGenerateType;// 判断是智能计划还是专属计划
        public String suitTemplateId;//专属计划的参数-免费计划传""
        public boolean tested;//是否已经开始测试
        public boolean hasRunning;
        public int paidType; //0或3-免费，4:xpoint，2:收费
        public int totalDaysCount;//整个计划的总天数，包含周计划，休假和静休
        public int trainingDaysCount;//总训练天数
        public String startDate;//yyyy-MM-dd,计划开始日期
        public String endDate;//yyyy-MM-dd,计划结束日期
        public int trainingDaysPerWeek;//每周训练天数
        public int workoutMinutesMin;//最小训练时长
        public int workoutMinutesMax;//最大训练时长
        public int weekPeriod;//多少周的训练计划/根据此字段分出阶段
        public String goals;//总目标

        /**
         * Returns the week of the first listed day, or 1 when days is null or empty; for example,
         * days starting in week 3 give 3.
         */
        public int getWeekIndex() {
            return (days != null && days.size() > 0) ? days.get(0).weekIndex : 1;
        }

        /**
         * compareTo returning 0 means the strings are equal, and null or empty gives false. So a
         * plan can pass at most one of isSmartPlan and isSpecifyPlan, or neither.
         */
        public boolean isSmartPlan() {
            return !TextUtils.isEmpty(suitGenerateType) && suitGenerateType.compareTo(SuitEntity.SUIT_TYPE_CUSTOM) == 0;
        }

        public boolean isSpecifyPlan() {
            return !TextUtils.isEmpty(suitGenerateType) && suitGenerateType.compareTo(SuitEntity.SUIT_TYPE_SPECIAL) == 0;
        }
    }

    //日期教练的内容
    public static class CoachGuideInfo implements Serializable {
        public String title;//训练提升、热量消耗、饮食建议
        public String type;//leftTriangle类型，左箭头  rightTriangle,右箭头
        public String content;
    }

    /**
     * 每天一个实体
     */
    public static class DayEntity implements Serializable {
        /**
         * isRestDay treats DEFAULT the same as REST.
         */
        public static final int SUIT_DAY_TYPE_DEFAULT = 0; //默认，跟休息日一样对待
        public static final int SUIT_DAY_TYPE_TRAINING = 1; //训练日
        public static final int SUIT_DAY_TYPE_REST = 2;     //休息日
        public static final int SUIT_DAY_TYPE_LEAVE = 3;    //休假

        public int month = 0;//“6” 表示6月
        public int day = 0;//日期
        /**
         * Starting at DEFAULT means a day whose type is never set counts as a rest day.
         */
        public int suitDayType = SUIT_DAY_TYPE_DEFAULT;//计划日标识
        public String attendDate;//日历日期，yyyyMMDD
        public int weekIndex;//当前第几周
        public List<TodoEntity> tasks;// 每天都有类型和任务
        public CoachGuideInfo coachGuideInfo;

        public boolean isTodoListEmpty() {
            return tasks == null || tasks.size() == 0;
        }

        /**
         * Needs at least one task and every task completed, so a null or empty list gives false.
         * For example, [done, done] gives true, and [done, open] stops at the second task with
         * false.
         */
        public boolean isTodoListFinished() {
            if (tasks == null || tasks.size() == 0) return false;
            for (TodoEntity todoEntity : tasks) {
                if (!todoEntity.completed) return false;
            }
            return true;
        }

        public int getWeekIndex() {
            return weekIndex;
        }

        public boolean isTrainingDay() {
            return suitDayType == SUIT_DAY_TYPE_TRAINING;
        }

        /**
         * Codes 0 and 2 are rest, 1 is training and 3 is leave; any other code, such as 5, makes
         * all three checks false.
         */
        public boolean isRestDay() {
            return (suitDayType == SUIT_DAY_TYPE_REST || suitDayType == SUIT_DAY_TYPE_DEFAULT);
        }

        public boolean isLeaveDay() {
            return suitDayType == SUIT_DAY_TYPE_LEAVE;
        }
    }
}
