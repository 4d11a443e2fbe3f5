// Stand-in for HeavenTao's audio library: a long passed by reference.
package HeavenTao.Data;

public class HTLong {
    public long m_Val;
}
