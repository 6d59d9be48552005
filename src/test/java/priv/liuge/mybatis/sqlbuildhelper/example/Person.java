/*
 * Plain data object for table person, where a null field means the property is unset and is left
 * out of generated conditions and values.
 */
package priv.liuge.mybatis.sqlbuildhelper.example;

/**
 * 持久化对象 PO of table person
 **/
public class Person {
    /**
     * Boxed types let null mark a property as unset; a primitive int would always hold 0.
     */
    private Integer id;
    private String userName;
    private Integer age;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    @Override
    public String toString() {
        return "Person{id=" + id + ", userName=" + userName + ", age=" + age + "}";
    }
}
