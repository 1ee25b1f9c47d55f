/*
 * Lists the scanner's lexer start states and records, for each one, whether it is the null marker,
 * the initial state, or exclusive or inclusive. It also records which state follows it by default
 * and whether entering it needs extra saved state. Constants without a body keep the defaults
 * below: exclusive, not initial, not null, their own successor and no extra state. Successors are
 * wired in the static block once all constants exist, and GetName and GetInclusiveStates compute
 * their results on first call.
 */
package com.branerix.threegl.scanner;

import java.util.ArrayList;
import java.util.List;

public enum EJFlexState
{
    eNull
    {
        @Override
        public boolean IsNull()
        {
            return true;
        }
    },
    /**
     * The only initial state. It is also one of six inclusive states, together with the in-line
     * and usage states that follow.
     */
    eLineBegin
    {
        @Override
        public boolean IsInitial()
        {
            return true;
        }

        @Override
        public boolean IsExclusive()
        {
            return false;
        }
    },
    eInLine
    {
        @Override
        public boolean IsExclusive()
        {
            return false;
        }
    },
    eLineBeginDllUsage
    {
        @Override
        public boolean IsExclusive()
        {
            return false;
        }
    },
    eInLineDllUsage
    {
        @Override
        public boolean IsExclusive()
        {
            return false;
        }
    },
    eLineBeginFunctionUsage
    {
        @Override
        public boolean IsExclusive()
        {
            return false;
        }
    },
    eInLineFunctionUsage
    {
        @Override
        public boolean IsExclusive()
        {
            return false;
        }
    },
    e_command_tail,
    e_define,
    e_include,
    /**
     * The only state that needs extra state: AddExtraState hands the match to the scanner's
     * SaveMacroArgumentState and returns whatever that returns in place of the match.
     */
    e_macro_arguments
    {
        @Override
        public boolean NeedsExtraState()
        {
            return true;
        }

        @Override
        public IPatternMatch AddExtraState( final IPatternMatch aPatternMatch, final Scanner aScanner )
        {
            return aScanner.SaveMacroArgumentState( aPatternMatch );
        }
    },
    e_macro_body,
    e_pragma,
    e_pragma_tail,
    e_runtime_expression,
    e_sql,
    e_undef,
    e_used;

    private String mName;
    /**
     * Defaults to the constant itself, so states not named in the static block, such as eInLine,
     * eNull or e_macro_arguments, report themselves as successor.
     */
    private EJFlexState mDefaultSuccessor = this;

    /**
     * Runs after every constant has been constructed, so a successor declared later in the list,
     * like eInLine for eLineBegin, is already non-null when assigned.
     */
    static
    {
        eLineBegin.SetDefaultSuccessor( eInLine );
        e_command_tail.SetDefaultSuccessor( eInLine );
        e_define.SetDefaultSuccessor( e_macro_body );
        e_include.SetDefaultSuccessor( eInLine );
        e_pragma.SetDefaultSuccessor( e_pragma_tail );
        e_pragma_tail.SetDefaultSuccessor( eInLine );
        e_runtime_expression.SetDefaultSuccessor( eInLine );
        e_undef.SetDefaultSuccessor( eInLine );
        e_used.SetDefaultSuccessor( eInLine );
    }

    private void SetDefaultSuccessor( final EJFlexState aDefaultSuccessor )
    {
        mDefaultSuccessor = aDefaultSuccessor;
    }

    public boolean IsNull()
    {
        return false;
    }

    public boolean IsExclusive()
    {
        return true;
    }

    public boolean IsInitial()
    {
        return false;
    }

    /**
     * Example: eLineBegin gives "cStateLineBegin" and e_define gives "cState_define"; the string
     * is built once and then cached in mName.
     */
    public String GetName()
    {
        // constant name without its leading 'e', prefixed with "cState"
        if( mName == null )
            mName = new StringBuilder( "cState" ).append( name().substring( 1 ) ).toString();

        return( mName );
    }

    public EJFlexState GetDefaultSuccessor()
    {
        return( mDefaultSuccessor );
    }

    public boolean NeedsExtraState()
    {
        return false;
    }

    public IPatternMatch AddExtraState( final IPatternMatch aPatternMatch, final Scanner aScanner )
    {
        return aPatternMatch;
    }

    static EJFlexState[] sInclusiveStates;

    /**
     * Filters values() in declaration order and yields eLineBegin, eInLine, eLineBeginDllUsage,
     * eInLineDllUsage, eLineBeginFunctionUsage and eInLineFunctionUsage. eNull is left out because
     * it keeps the exclusive default. The array is built on the first call and the same instance
     * is returned afterwards, so every caller shares it.
     */
    public static EJFlexState[] GetInclusiveStates()
    {
        if( sInclusiveStates == null )
        {
            final List<EJFlexState> lInclusiveStates = new ArrayList<>();

            for( final EJFlexState lState : EJFlexState.values() )
            {
                if( !lState.IsExclusive() )
                    lInclusiveStates.add( lState );
            }

            sInclusiveStates = lInclusiveStates.toArray( new EJFlexState[0] );
        }

        return( sInclusiveStates );
    }
}
