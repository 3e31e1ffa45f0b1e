/*
 * Holds a student's name, union ID and head image. `toString` renders them as single-quoted,
 * JSON-like text with `UnionID` first. For example, a student with union ID u1, name Li and no
 * image gives {'UnionID':'u1', 'Name':'Li', 'HeadImg':'null'}.
 */
package top.telmevo.sina.EntityClass;

public class Student {
    public String Name;
    public String UnionID;
    public String HeadImg;

    @Override
    public String toString() {
        return "{" +
                "'UnionID':'" + UnionID + '\'' +
                ", 'Name':'" + Name + '\'' +
                ", 'HeadImg':'" + HeadImg + '\'' +
                '}';
    }

}
