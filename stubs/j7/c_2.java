// Stand-in for Firebase's event Publisher (Firebase events), not served; a marker type only, it publishes nothing.
package j7;

public interface c_2 {
}
