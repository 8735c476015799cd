/**
 * Fixed-point maths on longs with 16 fraction bits, so 65536 stands for 1.0: multiply and divide
 * shift to keep that scale, sqrt runs Newton steps, and sin folds its argument into a quarter turn
 * before a Taylor series.
 */
public final class FixedMath 
{

public static final long toFixed( long p_value )				{ return p_value << 16; }
/**
 * Adds one half before shifting, so 1.5 (98304) gives 2 and -1.5 (-98304) gives -1.
 */
public static final int toRoundedInt( long p_value )			{ return (int)( ( p_value + 0x8000 ) >> 16 ); }
public static final long multiply( long p_a, long p_b )			{ return ( p_a * p_b ) >> 16; }
public static final long divide( long p_a, long p_b )			{ return ( p_a << 16 ) / p_b; }
public static final long sqrt( long p_value )
{
	long guess = ( p_value + ( 1 << 16 ) ) >> 1;
	// Pre-shifted so shiftedValue / guess stays in the same scale; an input of 0 halves the guess
	// down to 0 without ever dividing by 0.
	final long shiftedValue = p_value << 16;
	for ( int i = 0; i < 16; ++i )
		guess = ( guess + shiftedValue / guess ) >> 1;
	return guess;
}

public static final long sin( long p_value )
{
	long angle = p_value << 16;
	angle /= 411784;
	
	// The sign-extended mask keeps the whole turns, so subtracting it leaves the fraction of a
	// turn in 0..65535, which the next line scales back to an angle in [0, 411784).
	long fraction = angle - ( angle & 0xFFFF0000 );
	angle = ( fraction * 411784 ) >> 16;
	
	if ( angle < 0 )
		angle += 411784;

	int factor = 1;
    
    if ( angle > 102946 )
	{
		if ( angle <= 205892 )	//	(pi /2  , pi]
		{
			angle = 205892 - angle;
		}
		else if ( angle <= 308838 )	//	(pi, 3pi/2]
		{
			angle -= 205892;
			factor = -1;
		}
		else	//	(3pi/2, 2pi)
		{
			angle = 411784 - angle;
			factor = -1;
		}
	}
	
	final long angleSquare = ( ( angle * angle ) >> 16 );
	
	final long x3 = ( angleSquare * angle ) >> 16;
	final long x5 = ( x3 * angleSquare ) >> 16;
	final long x7 = ( x5 * angleSquare ) >> 16;
	final long x9 = ( x7 * angleSquare ) >> 16;
	
	final long part3 = ( x3 / 6 );
	final long part5 = ( x5 / 120 );
	final long part7 = ( x7 / 5040 );
	final long part9 = ( x9 / ( 40320 * 9 ) );
	
	long numerator = angle - part3 + part5 - part7 + part9;
	return factor * numerator;
}

}
