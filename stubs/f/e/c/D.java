// Stand-in for the JSON library's serialization context (short name f.e.c.D).
package f.e.c;

public interface D {
}
