// Stand-in for the JSON library's deserialization context (short name f.e.c.u).
package f.e.c;

public interface u {
}
