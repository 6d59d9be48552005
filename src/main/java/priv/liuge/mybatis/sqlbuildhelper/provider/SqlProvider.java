package priv.liuge.mybatis.sqlbuildhelper.provider;

import java.util.Map;

/**
 * @Desc: 基础 Sql规范 (不依赖 mybatis,单独完成)
 **/
public interface SqlProvider<T> {
    /**
     * 根据实体属性
     * @param target
     * @return
     */
    String select(T target);

    /**
     * Same conditions as select, returning count(1).
     */
    String count(T target);

    /**
     *单条件查询 字段类型List<Integer> (a IN (介质1, 介质2, 介质3))
     */
    /**
     * 例: objectMap 为 dao 方法参数列表(param1...,param2....),目前所有单例+List型参数查询均可使用
     * 返回搜索条件比如  Person(String name,List<Integer> ageList)
     Select * from Person where name=? and age IN (?,?,?)
     */
    String pluralSelect(Map<String,Object> objectMap);
    /**
     * Same conditions as pluralSelect, returning count(1).
     */
    String countPluralSelect(Map<String,Object> objectMap);


    /**
     * 模糊查询
     * @param target
     * @return
     */
    String fuzzySearch(T target);

    /**
     * Same LIKE conditions as fuzzySearch, returning count(1).
     */
    String countFuzzySearch(T target);


    String insert(T target);

    /**
     * 单一类参数
     * @param objectMap
     * @return
     */
    String update(Map<String,Object> objectMap);

    String delete(T target);

    /**
     * Builds INSERT ... ON DUPLICATE KEY UPDATE over the same columns as the insert.
     */
    String insertOrUpdate(T target);

    /**
     * 插入或覆盖
     * @param parameterObject
     * @return
     */
    String replace(T parameterObject);

}
