/*
 * Keeps a workspace file together with its parsed XML DOM. The constructor and reload both parse
 * the file's current contents with comments dropped and external entities disabled, refreshing the
 * parent folder first when the resource is out of sync with the file system. A read or parse
 * failure is logged and rethrown as CoreException, so a constructed instance holds the document of
 * a successful parse.
 */
package com.branerix.fourglstudio.proxy.tde;

import com.branerix.fourglstudio.proxy.FourglstudioProxyPlugin;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;

public class TDEPropertiesFile extends TDEFile {
    private Document dom = null;

    public TDEPropertiesFile(IFile file) throws CoreException {
        super(file);
        loadXML(file);
    }
     public void reload() throws CoreException {
        if (getFile() != null){
            loadXML(getFile());
        }
    }
   private void loadXML(IFile file) throws CoreException{
        // getContents fails on an out-of-sync resource, so the parent folder and its direct
        // children are refreshed first.
        if ( !file.isSynchronized( IResource.DEPTH_ZERO ) ) {
            file.getParent().refreshLocal( IResource.DEPTH_ONE, null );
        }

        setFile(file);
        try {
            DocumentBuilderFactory domFactory = DocumentBuilderFactory
                    .newInstance();
            domFactory.setIgnoringComments(true);
            // do not resolve external entities
            domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder domBuilder = domFactory.newDocumentBuilder();
            // The stream is closed even when parsing throws, and in that case the previous
            // document is kept.
            try (InputStream in = file.getContents()) {
                Document dom = domBuilder.parse(in);
                setDocument(dom);
            }
        }
        catch (Exception e) {
            IStatus status = new Status(IStatus.ERROR, "com.branerix.fourglstudio.proxy", 0,
                    "Failure parsing file" + file.getName(), e);
            FourglstudioProxyPlugin.log(status);
            throw new CoreException(status);

        }
    }

    private void setDocument(Document dom) {
        this.dom = dom;
    }

    public Document getDocument() {
        return dom;
    }
}
