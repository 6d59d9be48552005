/*
 * Turns mapper calls into SQL strings for one table. A concrete subclass supplies tableName() and
 * names its persistent class as the type argument. Each SqlProvider method hands that table to the
 * matching builder inherited from BaseSqlBuildSupport. Single-object methods pass the object
 * straight through, so placeholders carry no prefix. Map-taking methods first locate their
 * arguments in the mapper's parameter map, and the chosen key may become the placeholder prefix.
 */
package priv.liuge.mybatis.sqlbuildhelper.provider;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import priv.liuge.mybatis.sqlbuildhelper.exception.ConfigException;
import priv.liuge.mybatis.sqlbuildhelper.support.BaseSqlBuildSupport;

/**
 * @Desc: 基础默认实现所有规范
 **/
public abstract class BaseSqlProvider<T> extends BaseSqlBuildSupport<T> implements SqlProvider<T> {

    /**
     * Provider method names as strings, one constant per SqlProvider method, each equal to the
     * name of the method it stands for.
     */
    public class BaseSqlProviderMethod {
        public static final String SELECT = "select";
        public static final String COUNT = "count";
        public static final String FUZZY_SEARCH = "fuzzySearch";
        public static final String COUNT_FUZZY_SEARCH = "countFuzzySearch";
        public static final String PLURAL_SELECT = "pluralSelect";
        public static final String COUNT_PLURAL_SELECT = "countPluralSelect";
        public static final String INSERT = "insert";
        public static final String UPDATE = "update";
        public static final String DELETE = "delete";
        public static final String INSERT_OR_UPDATE = "insertOrUpdate";
        public static final String REPLACE = "replace";
    }

    protected abstract String tableName();

    /**
     * @param target 持久化Java对象
     * @return sql
     */
    @Override
    public String select(T target) {
        // A null targetName leaves placeholders unprefixed, as in #{userName}, and ORDER BY 1
        // sorts by the first selected column.
        return selectBuild("*", tableName(), target, null, "1", false);
    }

    @Override
    public String count(T target) {
        return selectBuild("count(1)", tableName(), target, null, "1", false);
    }

    @Override
    public String fuzzySearch(T target) {
        // Each column becomes a contains-match, e.g. user_name like
        // concat(concat('%',#{userName}),'%').
        return selectBuild("*", tableName(), target, null, "1", true);
    }

    @Override
    public String countFuzzySearch(T target) {
        return selectBuild("count(1)", tableName(), target, null, "1", true);
    }

    @Override
    public String pluralSelect(Map<String,Object> objectMap) {
        // isOr is false here, so the per-column IN conditions are joined by AND.
        TargetListItem targetListItem = findTargetList(objectMap);
        return pluralSelectBuild("*", tableName(), targetListItem.getTargetList(),targetListItem.getTargetName(), "1",false);
    }

    @Override
    public String countPluralSelect(Map<String, Object> objectMap) {
        TargetListItem targetListItem = findTargetList(objectMap);
        return pluralSelectBuild("count(1)", tableName(), targetListItem.getTargetList(),targetListItem.getTargetName(), "1",false);
    }

    @Override
    public String insert(T target) {
        return insertBuild(tableName(), target);
    }

    @Override
    public String update(Map<String,Object> objectMap) {
        // param1 supplies the WHERE values and param2 the SET values; updateBuild hard-codes these
        // same names into its placeholders, so the keys read here must stay in step with it.
        return updateBuild(tableName(), objectMap.get("param1"),objectMap.get("param2"));
    }

    @Override
    public String delete(T target) {
        return deleteBuild(tableName(), target);
    }


    @Override
    public String insertOrUpdate(T target) {
        // Resolves to the protected two-argument overload in BaseSqlBuildSupport, not to this
        // method, so there is no recursion.
        return insertOrUpdate(tableName(), target);
    }

    @Override
    public String replace(T parameterObject) {
        // Builds a plain INSERT and swaps its leading keyword for REPLACE INTO.
        return replaceBuild(tableName(), parameterObject);
    }
    /**
     * Returns the first entry, in key-set order, whose value is a list with every element of the
     * declared class. An empty list passes because the check loop never runs. If no entry matches,
     * it falls back to the "list" entry, whose value may be null.
     */
    private TargetListItem findTargetList(Map<String,Object> objectMap){
        for (String key : objectMap.keySet()) {
            Object object = objectMap.get(key);
            if (object instanceof List){
                boolean isTarget = true;
                for (Object o : ((List<?>)object)) {
                    // The first element of another class leaves isTarget false, so the scan moves
                    // on to the next entry.
                    isTarget = isTarget(o);
                    if (!isTarget){
                        break;
                    }
                }
                if (isTarget){
                    return new TargetListItem(key,(List<T>) object);
                }
            }
        }
        return new TargetListItem("list", (List<T>) objectMap.get("list"));
    }
    private TargetItem findTarget(Map<String,Object> objectMap){
        for (String key : objectMap.keySet()) {
            Object o = objectMap.get(key);
            if(isTarget(o)){
                return new TargetItem(key,(T) o);
            }
        }
        return new TargetItem("param1",(T) objectMap.get("param1"));
    }
    /**
     * Reads the type argument from this class's direct superclass, so it needs the provider to
     * extend BaseSqlProvider<SomePo> itself; a superclass without type arguments throws
     * ConfigException. Matching is by exact class, so subclass instances do not count, and a null
     * o throws NullPointerException.
     */
    private boolean isTarget(Object o){
        Type genericSuperclass = this.getClass().getGenericSuperclass();
        if (genericSuperclass instanceof ParameterizedType){
            ParameterizedType parameterizedType = (ParameterizedType) genericSuperclass;
            return o.getClass().equals(parameterizedType.getActualTypeArguments()[0]);
        }
        throw new ConfigException("此 Mapper 的 SqlProvider:"+this.getClass().getSimpleName()+"未指定泛型(持久化对象 PO)");
    }

    /**
     *数组类型的objectMap参数时使用
     */
    private class TargetListItem{
        /**
         * Map key of the list, which pluralSelectBuild uses as the placeholder prefix, as in
         * #{key[0].age}.
         */
        String targetName;
        List<T> targetList;

        TargetListItem(String targetName, List<T> targetList) {
            this.targetName = targetName;
            this.targetList = targetList;
        }

        public String getTargetName() {
            return targetName;
        }

        public void setTargetName(String targetName) {
            this.targetName = targetName;
        }

        public List<T> getTargetList() {
            return targetList;
        }

        public void setTargetList(List<T> targetList) {
            this.targetList = targetList;
        }

    }


    /**
     *单个 target 参数时使用
     */
    private class TargetItem{
        String targetName;
        T target;

        TargetItem(String targetName, T target) {
            this.targetName = targetName;
            this.target = target;
        }

        public String getTargetName() {
            return targetName;
        }

        public void setTargetName(String targetName) {
            this.targetName = targetName;
        }

        public T getTarget() {
            return target;
        }

        public void setTarget(T target) {
            this.target = target;
        }
    }
}
