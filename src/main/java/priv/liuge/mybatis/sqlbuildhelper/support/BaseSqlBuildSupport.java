/*
 * Builds MyBatis SQL strings from persistent objects with the org.apache.ibatis.jdbc.SQL builder.
 * Each builder turns its object into a column-to-property map and emits one clause per column with
 * a #{...} placeholder, so MyBatis binds the values instead of inlining them. Column order follows
 * HashMap iteration and is not fixed. Repeated WHERE calls are joined with AND, and a map without
 * columns yields no WHERE clause.
 */
package priv.liuge.mybatis.sqlbuildhelper.support;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.jdbc.SQL;

import priv.liuge.mybatis.sqlbuildhelper.util.ReflectUtils;

public class BaseSqlBuildSupport<T> {
    /**
     *
     * @param select select 的条件 如 *, count(1)
     * @param from 数据库表名
     * @param target 持久化对象 PO
     * @param targetName 条件参数对象名称, 为 null 时不加前缀
     * @param orderBy 排序条件 常用 1
     * @param isFuzzySearch 是否模糊搜索 相当于 where levelName like concat(concat('%',?),'%')
     * @return String sql
     */
    protected String selectBuild(String select, String from, T target, String targetName, String orderBy, boolean isFuzzySearch){
        // No prefix when targetName is null; otherwise the name plus a dot, so "p" gives
        // #{p.userName}.
        String finalTargetName;
        if (targetName == null){
            finalTargetName = "";
        }else {
            finalTargetName = targetName+".";
        }
        Map<String, String> targetMap = toDBPropertyMap(ReflectUtils.objectToMap(target));
        return new SQL(){{
            SELECT(select);
            FROM(from);
            if (isFuzzySearch){
                targetMap.forEach((property,value)->{
                    WHERE(property+" like concat(concat('%',#{"+finalTargetName+value+"}),'%')");
                });
            }else {
                targetMap.forEach((property,value)->{
                    WHERE(property+" = #{"+finalTargetName+value+"}");
                });
            }
            ORDER_BY(orderBy);
        }}.toString();
    }

    /**
     * 适配 OR 或 IN 两种方式
     * @param select
     * @param from
     * @param targetList
     * @param targetName
     * @param orderBy
     * @param isOr
     * @return
     */
    protected String pluralSelectBuild(String select, String from, List<T> targetList, String targetName, String orderBy,boolean isOr) {
        // Maps each column to a comma-joined list of placeholders, one per element whose property
        // map has that column.
        Map<String, StringBuffer> targetMap = new HashMap<>();
        // A null targetList throws NullPointerException here, while an empty list leaves targetMap
        // empty and produces no WHERE clause.
        for (int i = 0; i < targetList.size(); i++) {
            T target = targetList.get(i);
            String finalTargetName;
            if (targetName == null){
                finalTargetName = "list";
            }else {
                finalTargetName = targetName;
            }
            Map<String, String> tempMap = toDBPropertyMap(ReflectUtils.objectToMap(target));
            int finalI = i;
            tempMap.forEach((property,value)->{
                if(!targetMap.containsKey(property)){
                    targetMap.put(property,new StringBuffer());
                }
                // The index i ties each placeholder to its own element, so two elements with age
                // give ,#{list[0].age},#{list[1].age}.
                targetMap.get(property).append(",").append("#{"+finalTargetName+"["+ finalI +"]."+value+"}");
            });
        }
        targetMap.forEach((property, value) -> {
            // Strips the leading comma, leaving #{list[0].age},#{list[1].age} inside the IN list.
            if(value.length()>0){
                value.deleteCharAt(0);
            }
        });
        return new SQL(){{
            SELECT(select);
            FROM(from);
            targetMap.forEach((property,value)->{
                // With isOr set, OR() is called before every condition, the first included.
                if (isOr){
                    OR();
                }
                WHERE(property+" IN ("+value.toString()+")");
            });
            ORDER_BY(orderBy);
        }}.toString();
    }


    protected String insertBuild(String insert, T parameterObject) {
        return insertBuild(insert, parameterObject, false);
    }

    /**
     * 插入 PO 实体对象
     * @param insert
     * @param parameterObject
     * @param rewriteDuplicate  重复键 更新插入(INSERT INTO ... ON DUPLICATE KEY UPDATE ....)
     * @return
     */
    protected String insertBuild(String insert, T parameterObject, boolean rewriteDuplicate){
        Map<String, String> targetMap = toDBPropertyMap(ReflectUtils.objectToMap(parameterObject));
        String sql = new SQL(){{
            INSERT_INTO(insert);
            targetMap.forEach((property, value)->{
                VALUES(property, "#{"+value+"}");
            });
        }}.toString();

        // Appends "col= #{prop}" for every column after the built INSERT. The trailing comma is
        // dropped after the loop.
        if(rewriteDuplicate){
            StringBuffer stringBuffer = new StringBuffer(sql);
            // MySQL upsert clause that sets each column again from its own property, e.g.
            // user_name= #{userName}.
            stringBuffer.append(" ON DUPLICATE KEY UPDATE ");
            targetMap.forEach((property, value)->{
                stringBuffer.append(property+"= #{"+value+"},");
            });
            // With no columns this removes the trailing space of the keyword text instead of a
            // comma.
            stringBuffer.deleteCharAt(stringBuffer.length()-1);
            sql = stringBuffer.toString();
        }
        return sql;
    }
    /**
     * 插入或覆盖
     * @param parameterObject
     * @return
     */
    protected String replaceBuild(String replace, T parameterObject) {
        // replaceFirst rewrites only the first INSERT INTO, which the builder places at the start.
        return insertBuild(replace,parameterObject).replaceFirst("INSERT INTO", "REPLACE INTO");
    }
    /**
     * 插入或修改
     * @param parameterObject
     * @return
     */
    protected String insertOrUpdate(String insert, T parameterObject){
        return insertBuild(insert,parameterObject,true);
    }

    /**
     * target fills WHERE and parameterObject fills SET, with placeholders fixed to param1 and
     * param2. When there are no WHERE columns, every row is updated.
     */
    protected String updateBuild(String update,Object target, Object parameterObject) {
        Map<String, String> targetMap = toDBPropertyMap(ReflectUtils.objectToMap(target));
        Map<String, String> parameterMap = toDBPropertyMap(ReflectUtils.objectToMap(parameterObject));
        return new SQL(){{
            UPDATE(update);
            parameterMap.forEach((property, value)->{
                SET(property+"=#{param2."+value+"}");
            });
            targetMap.forEach((property, value)->{
                WHERE(property+"=#{param1."+value+"}");
            });
        }}.toString();
    }

    /**
     * With no mapped columns the statement is a DELETE without WHERE, which removes every row.
     */
    protected String deleteBuild(String delete, T target) {
        Map<String, String> targetMap = toDBPropertyMap(ReflectUtils.objectToMap(target));
        return new SQL(){{
            DELETE_FROM(delete);
            targetMap.forEach((property, value)->{
                WHERE(property+"=#{"+value+"}");
            });
        }}.toString();
    }

    /**
     * 仅数据库属性 (驼峰自动转 下划线)
     * @param map
     * @return
     */
    private Map<String, String> toDBPropertyMap(Map<String, Object> map){
        // Keys are snake_case columns and values are the original field names; the field values
        // themselves are dropped.
        HashMap<String,String> newMap = new HashMap<>();
        map.forEach((fieldName, fieldValue)->{
            newMap.put(UpperCaseToLowerUnderscore(fieldName),fieldName);
        });
        return newMap;
    }
    /**
     * Lowercases each uppercase letter and puts an underscore before it, so userName becomes
     * user_name and Name becomes _name.
     */
    private String UpperCaseToLowerUnderscore(String string) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < string.length(); i++) {
            char c = string.charAt(i);
            if (Character.isUpperCase(c)){
                c = Character.toLowerCase(c);
                stringBuilder.append('_');
            }
            stringBuilder.append(c);
        }
        return stringBuilder.toString();
    }
}
