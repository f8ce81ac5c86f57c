/*
 * Base for map-backed models: the constructor keeps the given map by reference and calls the
 * subclass's initProperties to fill fields from it.
 */
package cvu.development.kiss.DAL.Models;

import cvu.development.kiss.BLL.Utils.XMLParser;

import java.io.Serializable;
import java.util.HashMap;

public abstract class BaseModel implements Serializable {
    static XMLParser _XMLParser;
    protected HashMap<String,String> _Values;
    public BaseModel(HashMap<String,String> values){
        _Values= values;
        initProperties();
    }
    public abstract void initProperties();
    /**
     * Reads the stored map, not the fields, so values changed through setters are not reflected
     * here.
     */
    public String getValue(String key){
        return _Values.get(key);
    }
}
