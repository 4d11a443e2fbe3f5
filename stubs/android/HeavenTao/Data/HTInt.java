// Stand-in for HeavenTao's audio library: an int passed by reference.
package HeavenTao.Data;

public class HTInt {
    public int m_Val;
}
