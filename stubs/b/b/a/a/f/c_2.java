package b.b.a.a.f;

/**
 * Stand-in for Google Play services' OnSuccessListener (obfuscated name b.b.a.a.f.c_2), not
 * served by the registries here.
 */
public interface c_2<T> {

	void a(T result);
}
