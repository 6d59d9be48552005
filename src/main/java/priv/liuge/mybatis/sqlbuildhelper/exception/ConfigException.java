/*
 * Unchecked exception carrying only a message, raised when a provider is set up wrongly.
 */
package priv.liuge.mybatis.sqlbuildhelper.exception;

public class ConfigException extends RuntimeException{
    private String code;
    public ConfigException(String message){
        super(message);
    }

}
